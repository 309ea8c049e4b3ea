/*
 * Finger-drawing overlay: a touch-down starts a new Path with a Paint built from the current
 * colour and size, moves extend that Path, and onDraw replays every stored stroke in order on each
 * redraw. Strokes only accumulate; nothing here removes them.
 */
package dravoto.shalasafar.Teacher.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer that draws finger strokes, each in the colour and size set when it began.
 */
public class CustomCanvas extends View {
    /**
     * Each stroke owns its Paint, so setColor or setSize changes only the strokes begun
     * afterwards.
     */
    private final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    /**
     * The stroke being drawn; null between touches, so stray moves add nothing.
     */
    private Path currentPath;
    private int color = Color.RED;
    private int size = 8;

    public CustomCanvas(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture partway through a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(size);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // A zero-length segment, so with round caps a single tap still shows a dot.
                currentPath.lineTo(x, y);
                // Stored at touch-down, and later moves extend this same Path object, so the
                // stroke is visible while it grows.
                strokes.add(new Pair<>(currentPath, paint));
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
        // Requests a redraw after every event; onDraw then repaints all strokes.
        invalidate();
        // Returning true claims the gesture, so the later MOVE and UP events reach this view.
        return true;
    }
}
