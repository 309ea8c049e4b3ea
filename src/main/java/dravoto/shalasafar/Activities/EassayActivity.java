/*
 * Fetches the essays for the board, medium, standard and subject ids stored earlier and shows a
 * panel when the reply carries no list. onCreate binds the views, sets the title from the "title"
 * extra and calls CallApi. CallApi reads the status with org.json and maps the "result" array to
 * Eassay objects with Gson. A success keeps the parsed list and its adapter in fields. A message
 * containing "Unauthorized" logs the user out to the login screen, and other replies show the
 * empty panel. The request queue is a field so onDestroy can stop it.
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

import dravoto.shalasafar.Adapter.EassayAdapter;
import dravoto.shalasafar.ModelData.Eassay;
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
 * Lists the essays for the selected subject in a two-column grid. Back goes through
 * navigate.
 */
public class EassayActivity extends BaseActivity {
    /**
     * Set only on a successful response and stays null before that; eassayadapter below is set in
     * the same step.
     */
    List<Eassay> eassayList;
    EassayAdapter eassayadapter;
    RecyclerView recycler;
    RequestQueue requestQueue;
    LinearLayout ll_norecord;
    String title;
    TextView title1;
    ImageView back;
    /**
     * Shared state: onBackPressed sets it and navigate starts it, so navigate depends on it being
     * filled first.
     */
    Intent intent = null;

    @Override
    public void onBackPressed() {
        // Builds the menu intent with the same "subject" extra this screen got. Starting it and
        // finishing this screen are left to navigate.
        intent = new Intent(EassayActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the window secure before the content is set, keeping it out of screenshots and
        // non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("EassayActivity", EassayActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow takes the same path as the system back button, ending in
                // navigate.
                onBackPressed();
            }
        });
        title1 = (TextView) findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = (RecyclerView) findViewById(R.id.samachar);
        // Runs after ll_norecord and recycler are bound, because the response callback writes to
        // both.
        CallApi();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the dispatchers of the queue most recently built by CallApi.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void CallApi() {
        CommanFuncation.showProgress(EassayActivity.this);
        // A new queue is made on each call and replaces the field, so only the latest one is
        // stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(EassayActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_essay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismissed first so the progress closes on the success, logout, empty
                            // and parse-failure paths alike.
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);


                            if (jsonObject.getString("code").equals("1")) {
                                // Hides the panel in case an earlier state left it showing.
                                ll_norecord.setVisibility(View.GONE);


                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Eassay>>() {
                                }.getType();
                                // The array is converted back to text for Gson. The TypeToken
                                // subclass keeps the List<Eassay> element type past erasure.
                                eassayList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);


                                eassayadapter = new EassayAdapter(EassayActivity.this, eassayList);
                                recycler.setLayoutManager(new GridLayoutManager(EassayActivity.this, 2));
                                recycler.setAdapter(eassayadapter);


                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // Reached only when "code" is not "1" and the message contains
                                // "Unauthorized". The local intent declared here shadows the
                                // field, so navigate's target is left untouched.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(EassayActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other reply that is not a success shows the no-record panel.
                                ll_norecord.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object or lacks "code", or lacks
                            // "message" on the non-success path.
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(EassayActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network errors and timeouts once the single retry below has
                        // run out.
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(EassayActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the chapter request, no offset is sent. Missing stored values go out as
                // empty strings.
                String auth_key = SharedPref.getStringValue(getApplicationContext(), "auth_key", "");
                params.put("auth_key", auth_key);
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                return params;
            }
        };
        int socketTimeout = 60000;//60 seconds
        // The first attempt waits 60000 ms. After one failure Volley retries once with 60000 +
        // 60000 × 1.0 = 120000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);
        // Caching is off for this request and the queue's cache is cleared, so each load fetches
        // fresh essays.
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
    }


    /**
     * Starts whatever the intent field holds, then finishes this screen. Callers must set the
     * field first, as onBackPressed does.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }
}
