/*
 * Lets the user mark up a single image and upload the result. The image at the "path" extra is
 * loaded into an ImageView, and a CustomCanvas is added to the container above its existing
 * children. The capture button renders that container to a bitmap, which is JPEG-encoded and sent
 * as a multipart POST with auth and folder fields. On a response code of "1", the new server path
 * and the "position" extra received at launch are returned to the caller with RESULT_OK, and the
 * screen closes.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Teacher.Model.CustomCanvas;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Extra2_Activity extends AppCompatActivity {
    LinearLayout captureImage;
    RelativeLayout container;
    ImageView imageView;
    /**
     * Index supplied by the caller, 0 if absent, and returned unchanged in the result Intent.
     */
    int position;
    /**
     * Image source given to Glide; inside onResponse a local of the same name holds the uploaded
     * file's path instead.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_homework_activity);
        SharedPref.init(Extra2_Activity.this);

        CommanFuncation.addActivities("Extra2_Activity", Extra2_Activity.this);
        position = getIntent().getIntExtra("position", 0);
        path = getIntent().getStringExtra("path");
        container = findViewById(R.id.container);
        imageView = findViewById(R.id.imageView);
        captureImage = findViewById(R.id.captureImage);

        // Glide loads asynchronously, so a capture taken before the load completes renders
        // whatever the ImageView holds at that moment.
        Glide.with(Extra2_Activity.this).load(path).into(imageView);
        CustomCanvas mCanvas = new CustomCanvas(this);
        // Wrap-content sizing makes the container, and so the captured bitmap, follow its
        // children's size rather than the parent's.
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Added last, so the canvas draws above the container's existing children.
        container.addView(mCanvas, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rendering happens on the UI thread at tap time, so the upload holds what the
                // container shows at that moment.
                Bitmap bitmap = getBitmapFromView(container);
                uploadBitmap(bitmap);
            }
        });
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the laid-out view, at 4 bytes per pixel, so 1080 x
     * 1920 takes about 8.3 MB. It paints the view's background, or plain white when there is none,
     * then draws the view and its children over it. Bitmap.createBitmap throws on a zero width or
     * height, so the view must already have been laid out.
     */
    public static Bitmap getBitmapFromView(RelativeLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();

        // Painting a background first gives the later JPEG a solid base under any transparent
        // pixels.
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.WHITE);

        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Shows a progress indicator, then builds a multipart ImageRequest to SharedPref.base_URL +
     * image_upload. Each listener dismisses the indicator, so it closes on success, on a network
     * error and on unparseable JSON.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(Extra2_Activity.this);
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();

                            // The body is decoded with the platform default charset and must be a
                            // JSON object; otherwise the JSONException branch only dismisses the
                            // progress and logs.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            Toast.makeText(Extra2_Activity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                            // Only code "1" returns a result; any other code keeps the screen open
                            // after showing the message again.
                            if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                String path = jsonObject.optString("path");
                                Intent in = new Intent();
                                in.putExtra("path", path);
                                in.putExtra("position", position);
                                setResult(Activity.RESULT_OK, in);
                                finish();
                            } else Toast.makeText(Extra2_Activity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        Toast.makeText(Extra2_Activity.this.getApplicationContext(), Extra2_Activity.this.getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                        Log.e("GotError", "" + error.getMessage());
                    }
                }) {

            // Sends the bitmap as one file part named "media" with the filename image.jpeg.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));

                return params;
            }

            // Form fields sent with the file are the stored auth_key, the user's API key, and the
            // target folder taken from the tmp string resource.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(Extra2_Activity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", Extra2_Activity.this.getResources().getString(R.string.tmp));
                return params;
            }
        };

        // Uses an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier, and the request then goes to a queue newly created for this upload.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * Encodes at JPEG quality 100, the highest setting, and holds the whole result in memory. The
     * alpha channel is not kept because JPEG has none.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
