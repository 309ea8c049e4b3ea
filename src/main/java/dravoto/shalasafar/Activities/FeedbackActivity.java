/*
 * Loads the signed-in user's feedback entries from the server with one form-encoded POST when the
 * screen opens and shows them in a vertical list, or an empty-state view when there are none.
 * onCreate binds the views and the back button, then calls getFeedback. Its Volley callbacks run
 * on the main thread and own the progress dialog: every path dismisses it before touching the UI.
 * A response with code "1" fills the list. A message containing "Unauthorized" clears the login
 * flag and opens LoginActivity. Anything else shows the empty state.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import dravoto.shalasafar.Adapter.FeedbackAdapter;
import dravoto.shalasafar.ModelData.Feedback;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's feedback and the replies to it, loaded from the server.
 */
public class FeedbackActivity extends BaseActivity {

    ImageView back;
    TextView title;
    RecyclerView recycler;
    LinearLayout ll_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        CommanFuncation.addActivities("FeedbackActivity", FeedbackActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        recycler = findViewById(R.id.feedback);
        ll_norecord = findViewById(R.id.ll_norecord);
        title.setText(getResources().getString(R.string.feedback));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request starts only after every view is bound, because the callbacks write to
        // recycler and ll_norecord.
        getFeedback();
    }

    private void getFeedback() {
        CommanFuncation.showProgress(FeedbackActivity.this);
        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(FeedbackActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.get_all_feedback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed first so the dialog closes even when parsing below throws.
                    CommanFuncation.dismissProgress();
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException when "code" is missing, or when "message" is
                    // missing on a non-"1" answer; both reach the catch and show the JSON error
                    // toast.
                    if (json.getString("code").equals("1")) {
                        // The TypeToken keeps the List<Feedback> element type, so Gson builds
                        // Feedback objects rather than generic maps.
                        Type listType = new TypeToken<List<Feedback>>() {
                        }.getType();
                        List<Feedback> feedbackList = new Gson().fromJson(json.optJSONArray("result").toString(), listType);
                        // An empty list shows the no-record view, but the adapter is still set, so
                        // any earlier rows are replaced.
                        ll_norecord.setVisibility(feedbackList.isEmpty() ? View.VISIBLE : View.GONE);
                        recycler.setLayoutManager(new LinearLayoutManager(FeedbackActivity.this));
                        recycler.setAdapter(new FeedbackAdapter(FeedbackActivity.this, feedbackList));
                    } else if (json.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        startActivity(new Intent(FeedbackActivity.this, LoginActivity.class));
                        // finish() removes this screen, so Back from the login screen does not
                        // return here.
                        finish();
                    } else {
                        // Other codes leave the list untouched and only show the no-record view.
                        ll_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(FeedbackActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses arrive here once the retries
                // are used up.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(FeedbackActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These are sent as form fields in the POST body; a value missing from storage is
                // sent as an empty string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("user_id", SharedPref.read(SharedPref.USER_ID, ""));
                return params;
            }
        };
        // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off for this request and the queue cache is emptied, so each visit fetches
        // fresh replies.
        strReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }
}
