/*
 * Lists the distinct years of old papers for the chosen subject and opens the papers of a tapped
 * year. onCreate sets up the toolbar, back icon and title, then CallApi posts the stored auth data
 * with the board, medium, standard and subject ids. On success the full result is kept in
 * paperList. Its years are gathered into yearList in first-seen order and shown in a three-column
 * grid. A tap filters paperList into selectedpaperList and hands that to OldPaperActivity. The
 * request queue is kept in a field so onDestroy can stop it, and back goes through onBackPressed
 * and navigate to MymenuActivity.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.YearAdapter;
import dravoto.shalasafar.ModelData.OldPaper;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YearListActivity extends BaseActivity {
    ImageView back;
    RecyclerView recycler;
    LinearLayout ll_norecord;
    TextView title1;
    String title;
    RequestQueue requestQueue;
    YearAdapter yearAdapter;
    /**
     * Whole server result. The click handler filters it again on every tap, and it is assigned
     * before the adapter exists, so it is set whenever a year can be tapped.
     */
    List<OldPaper> paperList;
    /**
     * Reused across taps: it is cleared and refilled with the papers of the tapped year each time.
     */
    List<OldPaper> selectedpaperList = new ArrayList<>();
    /**
     * Distinct years in the order first seen in paperList. A grid position indexes straight into
     * this list.
     */
    List<String> yearList = new ArrayList<>();
    Intent intent = null;

    @Override
    public void onBackPressed() {
        // Must be set before navigate, which starts this intent and finishes the
        // current screen.
        intent = new Intent(YearListActivity.this,MymenuActivity.class);
        intent.putExtra("subject",getIntent().getSerializableExtra("subject"));
        navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("YearListActivity", this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        ll_norecord = findViewById(R.id.ll_norecord);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title1 = findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = findViewById(R.id.samachar);
        CallApi();
    }

    @Override
    protected void onDestroy() {
        // Null if the activity is destroyed before CallApi has run. stop halts the queue's
        // dispatchers so queued work is no longer processed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void CallApi() {
        CommanFuncation.showProgress(YearListActivity.this);
        // Stored in the field rather than a local, so onDestroy can reach it.
        requestQueue = Volley.newRequestQueue(YearListActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_old_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // A numeric 1 also matches, because getString converts it. A missing
                            // key throws into the JSONException catch.
                            if (jsonObject.getString("code").equals("1")) {
                                ll_norecord.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // The TypeToken subclass keeps the generic List<OldPaper> type for
                                // Gson.
                                Type type = new TypeToken<List<OldPaper>>() {
                                }.getType();
                                paperList = gson.fromJson(jsonObject.optJSONArray("result").toString(), type);
                                // Example: papers with years "2019", "2018", "2019" give yearList
                                // ["2019", "2018"]. contains uses equals, so years that differ in
                                // any character count as separate entries.
                                for(OldPaper paper : paperList){
                                    if(!yearList.contains(paper.getYear())){
                                        yearList.add(paper.getYear());
                                    }
                                }
                                yearAdapter = new YearAdapter(YearListActivity.this,yearList, new YearAdapter.onClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // The position given by the adapter maps straight to this
                                        // year through yearList.
                                        String selectedYear = yearList.get(position);
                                        selectedpaperList.clear();
                                        for(OldPaper paper: paperList){
                                            if(paper.getYear().equals(selectedYear)){
                                                selectedpaperList.add(paper);
                                            }
                                        }
                                        // The empty check keeps OldPaperActivity from opening with
                                        // nothing to show.
                                        if(selectedpaperList.size()>0){
                                            Intent intent = new Intent(YearListActivity.this, OldPaperActivity.class);
                                            intent.putExtra("title",getIntent().getStringExtra("title"));
                                            // The cast is needed for this putExtra overload. The
                                            // ArrayList is serialized together with every OldPaper
                                            // it holds.
                                            intent.putExtra("selectedPaperList",(Serializable) selectedpaperList);
                                            intent.putExtra("subject",getIntent().getStringExtra("subject"));
                                            startActivity(intent);
                                        }
                                    }
                                });
                                // Three columns per row, one cell per year.
                                recycler.setLayoutManager(new GridLayoutManager(YearListActivity.this,3));
                                recycler.setAdapter(yearAdapter);
                            } else {

                                // An Unauthorized message marks the user as logged out and
                                // replaces this screen with login. Any other failure shows the
                                // empty view.
                                if (jsonObject.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent i = new Intent(YearListActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();

                                } else
                                    ll_norecord.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(YearListActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after the retries run out, for example on a timeout, no network or an
                // HTTP error status.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(YearListActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST body. A value that was never stored is sent as an empty
                // string.
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id,""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id,""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id,""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id,""));
                return params;
            }
        };
        // Each attempt may take up to 60 000 ms (1000 * 60), using Volley's default retry count
        // and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No response caching, and the cache is cleared, so every load goes to the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the intent that onBackPressed prepared and finishes this screen, so it leaves the
     * back stack.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }
}
