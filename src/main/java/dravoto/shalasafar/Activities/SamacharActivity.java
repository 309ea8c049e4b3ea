/*
 * Shows a two-column grid of items fetched from a server. onCreate sets up the toolbar, the back
 * icon and the title from the "title" extra, then calls CallApi. CallApi POSTs the stored keys and
 * the board, medium and language ids with Volley. A code of "1" turns the "result" array into
 * samacharList with Gson and attaches a SamacharAdapter. Any other code either logs the user out
 * to LoginActivity when the message contains "Unauthorized", or shows the no-record view. The
 * request queue is kept in a field so onDestroy can stop it.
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

import dravoto.shalasafar.Adapter.SamacharAdapter;
import dravoto.shalasafar.ModelData.Samachar;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamacharActivity extends BaseActivity {

    TextView title1;
    ImageView back;
    String title;

    List<Samachar> samacharList;
    RecyclerView samacharRecycler;
    SamacharAdapter samacharAdapter;
    RequestQueue requestQueue;
    String boardId, mediumId;
    LinearLayout ll_norecord;

    @Override
    public void onBackPressed() {
        navigate();
    }

    /**
     * Calls the base back behaviour directly, so the overridden onBackPressed does not call itself
     * in a loop.
     */
    public void navigate() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("SamacharActivity",SamacharActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar),false);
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
        // These calls need a non-null support action bar, which the toolbar installed above
        // provides. They hide the up arrow and the default title so only the custom title view and
        // back icon show.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        samacharRecycler = findViewById(R.id.samachar);
        CallApi();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only once CallApi has run, hence the null check. Stopping it halts its
        // dispatchers so no further queued work is processed for a destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void CallApi() {
        // The progress indicator shown here is dismissed on every outcome: success, error
        // response, and JSON parse failure.
        CommanFuncation.showProgress(SamacharActivity.this);
        // A new queue is created on each call and replaces any earlier one held in the field.
        requestQueue = Volley.newRequestQueue(SamacharActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_samachar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject obj = new JSONObject(response);


                    // getString throws JSONException when "code" is absent, which lands in the
                    // catch below and shows the jsonerror toast. The code is compared as the
                    // string "1", not as a number.
                    String code = obj.getString("code");

                    if (code.equals("1")) {

                        ll_norecord.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Samachar>>() {
                        }.getType();
                        samacharList = gson.fromJson(obj.optJSONArray("result").toString(), type);

                        samacharAdapter = new SamacharAdapter(SamacharActivity.this, samacharList);
                        // The span count of 2 lays the items out two per row.
                        samacharRecycler.setLayoutManager(new GridLayoutManager(SamacharActivity.this,2));
                        samacharRecycler.setAdapter(samacharAdapter);
                    }
                    else {
                        // "message" must exist here too, or parsing fails into the catch. On
                        // logout the flag is stored as the string "false", and finish() keeps this
                        // screen off the back stack.
                        if (obj.getString("message").contains("Unauthorized")){
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(SamacharActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            ll_norecord.setVisibility(View.VISIBLE);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(SamacharActivity.this, getResources().getString(R.string.jsonerror), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(SamacharActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(),"auth_key",""));
                params.put("api_key",SharedPref.read(SharedPref.USER_API_KEY,""));
                params.put("board_id", SharedPref.read(SharedPref.board_id,""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id,""));
                params.put("lang_id", getResources().getString(R.string.language));
                return params;
            }
        };
        // 60000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also waits
        // 60 s. The worst case is about 120 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1,
                1.0f));
        // Caching is disabled and the cache is cleared, so every call goes to the server instead
        // of reusing an earlier response.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
