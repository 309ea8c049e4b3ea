/*
 * Shows items from the bal-shrusti endpoint in a two-column grid, loaded by one POST request when
 * the screen opens. onCreate reads the title and click extras, registers the screen with
 * CommanFuncation and calls CallApi. The response listener fills the grid, or clears the logged-in
 * flag and opens LoginActivity on an Unauthorized message, or shows the no-record view. The
 * toolbar back icon and the system back key both call navigate, which picks the destination from
 * click. onDestroy stops the queue that CallApi created.
 */
package dravoto.shalasafar.Activities;

import android.annotation.SuppressLint;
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

import dravoto.shalasafar.Adapter.BalShrustiAdapter;
import dravoto.shalasafar.ModelData.BalShrusti;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalShrustiActivity extends BaseActivity {

    Toolbar toolbar;
    ImageView back;
    TextView title1;
    RecyclerView recycler;
    BalShrustiAdapter balshrustiadapter;
    List<BalShrusti> balshrustiList;
    String title;
    RequestQueue requestQueue;
    LinearLayout ll_norecord;
    /**
     * Read from the "click" extra. Only "1" and "2" are acted on by navigate.
     */
    String click = null;


    @Override
    public void onBackPressed() {
        // Back navigation is chosen by click inside navigate. No other work is done
        // here.
        navigate();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("BalShrustiActivity",BalShrustiActivity.this);
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        ll_norecord=findViewById(R.id.ll_norecord);
        back = findViewById(R.id.back);
        title1 = findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        click = getIntent().getStringExtra("click");
        title1.setText(title);
        recycler = findViewById(R.id.samachar);
        // The toolbar icon goes through onBackPressed, so it follows the same click rules as the
        // system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CallApi();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null if CallApi never ran. Stopping the queue halts its dispatcher
        // threads, so no queued request is sent after the screen closes.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Posts the saved auth and api keys with the board and medium ids; unlike the subject list, no
     * standard or child id is sent. A progress indicator is shown until one of the two listeners
     * dismisses it.
     */
    private void CallApi() {
        CommanFuncation.showProgress(BalShrustiActivity.this);
        requestQueue = Volley.newRequestQueue(BalShrustiActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SharedPref.base_URL+SharedPref.get_all_bal_shrusti, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject json = new JSONObject(response);
                    if (json.getString("code").equals("1")) {
                        // The no-record view is hidden again on success.
                        ll_norecord.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<BalShrusti>>(){
                        }.getType();
                        // TypeToken keeps the generic List<BalShrusti> type for Gson, which type
                        // erasure would otherwise lose.
                        balshrustiList = gson.fromJson(json.optJSONArray("result").toString(),listType);
                        balshrustiadapter=new BalShrustiAdapter(BalShrustiActivity.this,balshrustiList);
                        recycler.setLayoutManager(new GridLayoutManager(BalShrustiActivity.this,2));
                        recycler.setAdapter(balshrustiadapter);
                    }else if(json.getString("message").contains("Unauthorized")){
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent in = new Intent(BalShrustiActivity.this, LoginActivity.class);
                        startActivity(in);
                        finish();
                    }
                    else{
                        ll_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(BalShrustiActivity.this,getResources().getString(R.string.jsonerror),false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                // On a network or server error the progress indicator is dismissed and a generic
                // error toast is shown.
                CommanFuncation.tostMessage(BalShrustiActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id,""));
                return params;
            }
        };
        // The timeout is 60 s, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off and the queue cache is cleared, so every request goes to the
        // network.
        strReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }

    /**
     * A click of "1" runs the default back behaviour and returns to the previous screen. A click
     * of "2" opens MymenuActivity and finishes this one. Any other value does nothing, so back
     * leaves the user on this screen.
     */
    public void navigate() {
        if(click.equals("1")) {
            super.onBackPressed();
        }
        else if(click.equals("2"))
        {
            Intent intent=new Intent(BalShrustiActivity.this, MymenuActivity.class);
            // Passes on the "subject" extra this screen received, so MymenuActivity gets the same
            // subject back.
            intent.putExtra("subject",getIntent().getSerializableExtra("subject"));
            startActivity(intent);
            finish();
        }
    }
}
