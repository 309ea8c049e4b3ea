/*
 * Shows the video lectures of the chapter picked earlier as a two-column grid. onCreate binds the
 * views, sets the header from the "title" extra and fires one POST whose form fields come from the
 * stored auth data and the stored board, medium, standard, subject and chapter ids. The response
 * listener does one of three things: it fills the grid, sends the user back to login when the
 * server message mentions Unauthorized, or shows the empty view. Back, from the system key or the
 * back icon, goes through onBackPressed, which fills the intent field that navigate then starts
 * before finishing this screen.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.VideoAdapter;
import dravoto.shalasafar.ModelData.VideoLecture;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLectureActivity extends BaseActivity {

    RecyclerView recycler;
    LinearLayout ll_norecord;
    AppCompatTextView chapterName, title1;
    String title;
    ImageView share, download, back;
    /**
     * Shared between onBackPressed, which builds it, and navigate, which starts it.
     */
    Intent intent = null;

    @Override
    public void onBackPressed() {
        // navigate reads this field, so it must be assigned before the call. The
        // "subject" extra is passed back so the chapter list can be rebuilt.
        intent = new Intent(VideoLectureActivity.this, ChapterListActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        navigate();
    }
    /**
     * Starts whatever intent the field holds and then finishes this activity, so this screen does
     * not stay on the back stack.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_lecture);
        CommanFuncation.addActivities("VideoLectureActivity", this);


        chapterName = findViewById(R.id.chname);
        ll_norecord = findViewById(R.id.ll_norecord);
        recycler = findViewById(R.id.recycler);
        // A missing extra gives null here, and setText(null) leaves the header empty.
        title = getIntent().getStringExtra("title");

        title1 = findViewById(R.id.title);
        share = findViewById(R.id.share);
        download = findViewById(R.id.download);
        back = findViewById(R.id.back);

        title1.setText(title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The request starts as soon as the views are bound, and the grid has no adapter until the
        // response arrives.
        VideoLectureAPI();
    }

    private void VideoLectureAPI() {
        // Every path in both listeners dismisses this progress indicator.
        CommanFuncation.showProgress(VideoLectureActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(VideoLectureActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_video_lacture,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // A numeric 1 also matches, because getString converts the value to
                            // text. A missing "code" key makes getString throw JSONException,
                            // which the catch below handles.
                            if (jsonObject.getString("code").equals("1")) {
                                ll_norecord.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic
                                // List<VideoLecture> type, so Gson builds elements of the right
                                // class instead of plain maps.
                                Type type = new TypeToken<List<VideoLecture>>() {
                                }.getType();
                                List<VideoLecture> v = gson.fromJson(jsonObject.optJSONArray("result").toString(), type);
                                VideoAdapter videoAdapter = new VideoAdapter(VideoLectureActivity.this,v);
                                recycler.setLayoutManager(new GridLayoutManager(VideoLectureActivity.this, 2));
                                recycler.setAdapter(videoAdapter);
                            } else {

                                // Any message containing Unauthorized logs the user out: the
                                // stored login flag becomes "false" and the login screen replaces
                                // this one. Any other failure code just shows the empty view.
                                if (jsonObject.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent i = new Intent(VideoLectureActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();

                                } else
                                    ll_norecord.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(VideoLectureActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after Volley's retries run out, for example on a timeout, no network or
                // an HTTP error status.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(VideoLectureActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body. A value that was never stored is sent as
                // an empty string rather than left out.
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id,""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id,""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id,""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id,""));
                params.put("chapter_id", SharedPref.read(SharedPref.chapter_id,""));
                return params;
            }
        };
        // Each attempt may take up to 60 000 ms (1000 * 60), with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Response caching is turned off and the queue's cache is cleared, so each visit fetches
        // fresh data.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
