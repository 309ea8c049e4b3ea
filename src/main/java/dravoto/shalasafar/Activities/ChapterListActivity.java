/*
 * Shows the chapters for the subject picked earlier as a two-column grid, loaded from the server.
 * onCreate binds the toolbar, the back arrow and the title from the "title" extra, then calls
 * chapterListAPI. That method posts the stored board, medium, standard and subject ids with the
 * user's keys, and fills the grid from the JSON "result" array. A "code" of "1" shows the list, a
 * message containing "Unauthorized" logs the user out to the login screen, and any other reply
 * shows the no-record panel. The request queue is held in a field so that onDestroy can stop it.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.ChapterAdapter;
import dravoto.shalasafar.ModelData.Chapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListActivity extends BaseActivity {
    RecyclerView recycler;
    /**
     * Held as a field rather than a local so onDestroy can stop it; it stays null until
     * chapterListAPI runs.
     */
    RequestQueue requestQueue;
    LinearLayout ll_norecord;
    String title;
    TextView title1;
    ImageView back;

    @Override
    public void onBackPressed() {
        // Does not call super. It starts the menu screen, passing back the serializable "subject"
        // extra this screen was started with, then finishes so this screen leaves the back stack.
        Intent intent = new Intent(ChapterListActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays, and
        // it is set before super.onCreate and setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blueprint);
        CommanFuncation.addActivities("ChapterListActivity", ChapterListActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so both back paths lead to the
                // menu with the same extra.
                onBackPressed();
            }
        });
        title1 = (TextView) findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = (RecyclerView) findViewById(R.id.bluprint);
        // Called last because the response callback writes to ll_norecord and recycler, which must
        // already be bound.
        chapterListAPI();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the dispatchers of the queue built in chapterListAPI when the screen is
            // destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void chapterListAPI() {
        CommanFuncation.showProgress(ChapterListActivity.this);
        // A new queue is built on each call and overwrites the field, so onDestroy only reaches
        // the most recent one.
        requestQueue = Volley.newRequestQueue(ChapterListActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_chapter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismissed before parsing, so the progress closes on every branch,
                            // including the catch below.
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when "code" is absent, which leads to
                            // the JSON error toast in the catch.
                            if (jsonObject.getString("code").equals("1")) {
                                ll_norecord.setVisibility(View.GONE);


                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Chapter>>() {
                                }.getType();
                                // The "result" array is turned back into text for Gson. The
                                // anonymous TypeToken subclass keeps the List<Chapter> element
                                // type, which erasure would otherwise lose.
                                List<Chapter> chapterList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);

                                ChapterAdapter chapteradapter = new ChapterAdapter(ChapterListActivity.this, chapterList);
                                // The layout manager and adapter are set again on each successful
                                // response, with two cells per row.
                                recycler.setLayoutManager(new GridLayoutManager(ChapterListActivity.this, 2));
                                recycler.setAdapter(chapteradapter);


                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // Reached only when "code" is not "1" and the message contains
                                // "Unauthorized". The stored login flag becomes "false", and
                                // LoginActivity replaces this screen.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(ChapterListActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                // Any other reply that is not a success shows the no-record panel
                                // instead of the grid.
                                ll_norecord.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(ChapterListActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on network errors and timeouts, once the retry allowed
                        // below is used up.
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(ChapterListActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each value falls back to an empty string when nothing is stored, so the request
                // is still sent with blank fields.
                String auth_key = SharedPref.getStringValue(getApplicationContext(), "auth_key", "");
                params.put("auth_key", auth_key);
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                // offset is always sent as the fixed string "999".
                params.put("offset", "999");
                return params;
            }
        };
        int socketTimeout = 60000;//60 seconds
        // The first attempt times out at 60000 ms. With one retry and a backoff multiplier of 1.0,
        // Volley adds 60000 × 1.0, so the retry waits 120000 ms before the error listener fires.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);
        // The request is marked not to use the cache and the queue's cache is cleared, so the
        // chapters come from the server on every load.
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
    }


}
