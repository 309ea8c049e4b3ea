/*
 * Lets a teacher mark up a student's homework one page at a time. Each page path in imageList is
 * downloaded from the image base URL on a background thread and drawn into a DrawView. The teacher
 * annotates with a chosen color and stroke width, or switches to a pan-and-zoom mode. On done, a
 * page with cuts is rendered to a JPEG and uploaded with the folder name, and its list entry is
 * replaced by the path the server returns. A page without cuts keeps its original path. After the
 * last page, the updated imageList is returned as the activity result.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.gabrielbb.cutout.DrawView;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckHomeworkActivity extends AppCompatActivity {

    private static final short BORDER_SIZE = 45;
    private static final short MAX_ERASER_SIZE = 100;
    /**
     * Largest zoom factor allowed while zoom mode is active.
     */
    private static final float MAX_ZOOM = 4f;

    private DrawView drawView;
    Button undoButton, redoButton;
    /**
     * Current stroke width, which mirrors the seek bar (0 to 100, starting at 8). It is reapplied
     * on every new page, so the teacher's choice carries over.
     */
    int mSize = 8;
    /**
     * Current pen color, starting at red. Like mSize, it is reapplied on each page.
     */
    int mColor;
    Button zoomButton, manualClearButton;
    ImageView iv_back, red, blue, black;
    private RelativeLayout manualClearSettingsLayout;
    SeekBar strokeBar;
    TextView name, per, pageNo;
    RelativeLayout page, rl_color;
    private GestureView gestureView;
    TextView doneButton;
    FrameLayout loadingModal, drawViewLayout;
    RelativeLayout container;
    /**
     * Page paths relative to the image base URL. Uploaded pages are overwritten in place, and the
     * whole list is returned in the result.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * Zero-based index of the page being marked. It advances after an upload succeeds or when a
     * page is skipped.
     */
    int position = 0;
    /**
     * Server folder sent with each upload.
     */
    String folder_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the homework pages cannot be captured and are
        // hidden in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkcheck);
        // Initialized before the SharedPref reads used by the download and the upload.
        SharedPref.init(CheckHomeworkActivity.this);

        folder_name = getIntent().getStringExtra("folder");

        undoButton = (Button) findViewById(R.id.undo);
        // Undo and redo start disabled and are handed to the DrawView through setButtons.
        undoButton.setEnabled(false);

        redoButton = (Button) findViewById(R.id.redo);
        redoButton.setEnabled(false);

        mColor = getResources().getColor(R.color.red);
        loadingModal = (FrameLayout) findViewById(R.id.loadingModal);
        drawView = (DrawView) findViewById(R.id.drawView);
        drawView.setButtons(undoButton, redoButton);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setStrokeWidth(mSize);
        drawView.setColor(mColor);
        loadingModal.setVisibility(View.GONE);
        drawView.setLoadingModal(loadingModal);

        CommanFuncation.addActivities("CheckHomeworkActivity", this);
        imageList = getIntent().getStringArrayListExtra("imageList");

        drawViewLayout = (FrameLayout) findViewById(R.id.drawViewLayout);
        strokeBar = (SeekBar) findViewById(R.id.strokeBar);
        gestureView = (GestureView) findViewById(R.id.gestureView);
        manualClearSettingsLayout = (RelativeLayout) findViewById(R.id.manual_clear_settings_layout);
        doneButton = (TextView) findViewById(R.id.next);
        rl_color = findViewById(R.id.rl_color);
        rl_color.setVisibility(View.GONE);
        red = findViewById(R.id.red);
        blue = findViewById(R.id.blue);
        black = findViewById(R.id.black);
        per = (TextView) findViewById(R.id.per);
        page = findViewById(R.id.page);
        pageNo = findViewById(R.id.pageNo);
        name = findViewById(R.id.name);
        iv_back = findViewById(R.id.iv_back);


        // A missing name or imageList extra would throw here or on the next line.
        name.setText(getIntent().getStringExtra("name").toUpperCase());
        // The label is one-based; for example, the first of 4 pages reads "1/4".
        pageNo.setText(getResources().getString(R.string.page) + " " + (position + 1) + "/" + imageList.size());

        manualClearButton = (Button) findViewById(R.id.manual_clear_button);
        zoomButton = (Button) findViewById(R.id.zoom_button);
        manualClearButton.setActivated(false);
        zoomButton.setActivated(false);
        // Gestures stay off until zoom mode is chosen, so touches go to the drawing.
        deactivateGestureView();
        strokeBar.setMax(100);
        strokeBar.setProgress(mSize);
        // While the thumb is dragged, only mSize and the label change (for example, "25 % "). The
        // DrawView's width is applied only when the thumb is released.
        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSize = seekBar.getProgress();
                per.setText(seekBar.getProgress() + " % ");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setStrokeWidth(seekBar.getProgress());
                mSize = seekBar.getProgress();
                per.setText(seekBar.getProgress() + " % ");

            }
        });

        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColor = getResources().getColor(R.color.red);
                drawView.setColor(mColor);
            }
        });

        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColor = getResources().getColor(R.color.blue);
                drawView.setColor(mColor);
            }
        });

        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColor = getResources().getColor(R.color.black);
                drawView.setColor(mColor);
            }
        });

        // Enters drawing mode: shows the stroke settings and color row, and turns gestures off.
        // Tapping it again while active does nothing.
        manualClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manualClearButton.isActivated()) {
                    drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                    manualClearSettingsLayout.setVisibility(View.VISIBLE);
                    rl_color.setVisibility(View.VISIBLE);
                    manualClearButton.setActivated(true);
                    zoomButton.setActivated(false);
                    deactivateGestureView();
                }
            }
        });

        // Enters pan-and-zoom mode: hides the drawing controls and turns gestures on. The two
        // buttons are kept mutually exclusive through their activated state.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!zoomButton.isActivated()) {
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    manualClearSettingsLayout.setVisibility(View.GONE);
                    rl_color.setVisibility(View.GONE);
                    zoomButton.setActivated(true);
                    manualClearButton.setActivated(false);
                    activateGestureView();
                }
            }
        });

        // Starts loading the first page once the controls are wired.
        setDrawViewBitmap(imageList.get(position));

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.redo();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cuts present, the page moves on only in the upload's success callback.
                // Without cuts, it moves on at once and the original path is kept.
                if (drawView.cuts.size() > 0) {
                    Bitmap bitmap = getBitmapFromView(drawView);
                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    }
                } else {

                    position = position + 1;
                    // Once position reaches the size, every page is done; with 4 pages this
                    // happens after index 3, when position becomes 4.
                    if (position == imageList.size()) {
                        Intent intent = new Intent();
                        intent.putExtra("imageList", (Serializable) imageList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        drawView.clear();
                        setDrawView();
                    }

                }
            }
        });
    }

    /**
     * Prepares the DrawView for the page at position. Both modes are turned off, the drawing
     * controls are hidden, and the current stroke width and color are reapplied before the next
     * bitmap is loaded.
     */
    private void setDrawView() {
        undoButton.setActivated(false);
        redoButton.setActivated(false);
        drawView.setButtons(undoButton, redoButton);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setStrokeWidth(mSize);
        drawView.setColor(mColor);
        loadingModal.setVisibility(View.GONE);
        manualClearSettingsLayout.setVisibility(View.GONE);
        rl_color.setVisibility(View.GONE);
        drawView.setLoadingModal(loadingModal);
        manualClearButton.setActivated(false);
        zoomButton.setActivated(false);
        setDrawViewBitmap(imageList.get(position));
        deactivateGestureView();
        pageNo.setText(getResources().getString(R.string.page) + " " + (position + 1) + "/" + imageList.size());
    }

    /**
     * Allows panning, pinch zoom up to MAX_ZOOM and double-tap, with no overscroll and an overzoom
     * factor of 2.
     */
    private void activateGestureView() {
        gestureView.getController().getSettings()
                .setMaxZoom(MAX_ZOOM)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f);
    }

    private void deactivateGestureView() {
        gestureView.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false);
    }

    /**
     * The path is appended to the stored image base URL. Only the setBitmap call is posted back to
     * the main thread.
     */
    private void setDrawViewBitmap(String path) {
        // The download runs off the main thread, because Android forbids network I/O there; the
        // view is given the page on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = getBitmapFromURL(SharedPref.read(SharedPref.IMAGE_URL, "") + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawView.setBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens an HTTP connection and decodes the response body into a bitmap. Any IOException,
     * including a malformed URL, is logged and gives null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the marked page as a multipart POST. On success the current list entry is swapped for
     * the returned path and the next page is loaded, or the result is returned after the last
     * page.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(CheckHomeworkActivity.this);
        ImageRequest imageRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();

                            byte[] responseData = response.data;
                            String result = new String(responseData); //the response string.
                            JSONObject jsonObject = new JSONObject(result);
                            // A code of "1" means the upload was stored and path holds the new
                            // server-side location.
                            if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                // Replaces the entry in place so the list keeps the same page
                                // order.
                                imageList.remove(position);
                                imageList.add(position, jsonObject.optString("path"));

                                position = position + 1;
                                if (position == imageList.size()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("imageList", (Serializable) imageList);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    drawView.clear();
                                    setDrawView();
                                }
                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // An unauthorized reply clears the logged-in flag and sends the
                                // user to the login screen.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                startActivity(new Intent(CheckHomeworkActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                Toast.makeText(CheckHomeworkActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, ImageRequest.DataPart> getByteData() {
                Map<String, ImageRequest.DataPart> params = new HashMap<>();
                params.put("media", new ImageRequest.DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(CheckHomeworkActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", folder_name);
                return params;
            }
        };

        // Uses an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        // A new request queue is created for each upload.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(imageRequest);
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and returns its bytes for the media part.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. A view that is not yet
     * laid out has a width or height of 0, which makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(DrawView view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The view's background is drawn first, or the bitmap is filled with white when there is
        // none, so the JPEG has no transparent areas.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // The view then draws itself over that background.
        view.draw(canvas);
        return returnedBitmap;
    }

}
