// Stand-in for the Cut Out library's DrawView (not served by any registry here): draws finger strokes over a page bitmap, with undo and redo.
package com.github.gabrielbb.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Stack;

public class DrawView extends View {
    public enum DrawViewAction {
        /**
         * The Cut Out library's DrawViewAction also has AUTO_CLEAR, which this stub lacks.
         */
        MANUAL_CLEAR, ZOOM
    }

    public Stack<Pair<Path, Paint>> cuts = new Stack<>();
    private final Stack<Pair<Path, Paint>> redoCuts = new Stack<>();
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private Path currentPath;
    private int color = Color.RED;
    private int strokeWidth = 8;
    private DrawViewAction action;
    private Button undoButton, redoButton;
    private FrameLayout loadingModal;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be called from any thread; the bitmap is applied on the main thread.
     */
    public void setBitmap(final Bitmap newBitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                bitmap = newBitmap;
                if (loadingModal != null) {
                    loadingModal.setVisibility(GONE);
                }
                invalidate();
            }
        });
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Touches draw strokes only in MANUAL_CLEAR; otherwise they pass on to the views below.
     */
    public void setAction(DrawViewAction action) {
        this.action = action;
    }

    public void setButtons(Button undoButton, Button redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        updateButtons();
    }

    public void setLoadingModal(FrameLayout loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void undo() {
        if (!cuts.isEmpty()) {
            redoCuts.push(cuts.pop());
            updateButtons();
            invalidate();
        }
    }

    public void redo() {
        if (!redoCuts.isEmpty()) {
            cuts.push(redoCuts.pop());
            updateButtons();
            invalidate();
        }
    }

    /**
     * Drops the strokes, their history and the page bitmap.
     */
    public void clear() {
        cuts.clear();
        redoCuts.clear();
        currentPath = null;
        bitmap = null;
        updateButtons();
        invalidate();
    }

    private void updateButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(!cuts.isEmpty());
        }
        if (redoButton != null) {
            redoButton.setEnabled(!redoCuts.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        for (Pair<Path, Paint> cut : cuts) {
            canvas.drawPath(cut.first, cut.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (action != DrawViewAction.MANUAL_CLEAR) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Each stroke is painted in the chosen colour over the bitmap here, whereas manual
                // clear in the Cut Out library erases the image under the finger to transparency.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                currentPath.lineTo(x, y);
                cuts.push(new Pair<>(currentPath, paint));
                redoCuts.clear();
                updateButtons();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }
}
