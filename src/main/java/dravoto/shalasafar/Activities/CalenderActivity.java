/*
 * Shows calendar entries for the stored board and medium in a two-column grid, loaded by one
 * Volley POST when the screen is created. A success code fills the grid through CalenderAdapter,
 * an "Unauthorized" message logs the user out to LoginActivity, and any other code shows the
 * empty-state layout. Back, from the device or from the toolbar icon, goes through navigate, which
 * falls back to the default back behaviour.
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

import dravoto.shalasafar.Adapter.CalenderAdapter;
import dravoto.shalasafar.ModelData.Calender;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity {
    ImageView back;
    TextView title1;
    String title;
    RecyclerView calenderRecycler;
    LinearLayout ll_norecord;
    CalenderAdapter calenderAdapter;
    RequestQueue requestQueue;
    List<Calender> calenderList;
    @Override
    public void onBackPressed() {

        navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view, keeping this window out of screenshots and
        // screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        // Reuses the activity_bal_shrusti layout, whose list view has the id samachar.
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("CalenderActivity",this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar,false);
        ll_norecord=findViewById(R.id.ll_norecord);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title1=findViewById(R.id.title);
        title=getIntent().getStringExtra("title");
        // If the "title" extra is missing, the header shows no text.
        title1.setText(title);
        calenderRecycler=findViewById(R.id.samachar);
        CallApi();
    }
    @Override
    protected void onDestroy() {
        // Stops the queue so a pending request is not dispatched after the screen closes.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Posts the stored keys with only the board and medium ids to get_all_calendar. A progress
     * indicator stays up until a callback runs.
     */
    private void CallApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_calendar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    CommanFuncation.dismissProgress();
                    jsonObject = new JSONObject(response);
                    // A "code" of "1" means success. A reply missing "code" or "message" throws
                    // and ends in the jsonerror toast.
                    if (jsonObject.getString("code").equals("1")){
                        ll_norecord.setVisibility(View.GONE);
                        Gson gson=new Gson();
                        Type userListType = new TypeToken<List<Calender>>() {
                        }.getType();
                        // The TypeToken keeps the List<Calender> element type, so Gson builds
                        // Calender objects.
                        calenderList = gson.fromJson( jsonObject.optJSONArray("result").toString(), userListType);
                        calenderAdapter=new CalenderAdapter(CalenderActivity.this,calenderList);
                        calenderRecycler.setLayoutManager(new GridLayoutManager(CalenderActivity.this,2));
                        calenderRecycler.setAdapter(calenderAdapter);
                    }else if(jsonObject.getString("message").contains("Unauthorized")){
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent=new Intent(CalenderActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }
                    else {
                        // Any other code shows the empty-state layout.
                        ll_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(CalenderActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(CalenderActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Values missing from preferences are sent as empty strings.
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key",""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));

                return params;
            }

        };
        // A 60-second timeout with one retry at the same timeout, about 120 seconds in the worst
        // case.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    public void navigate() {
        // Calls the superclass version directly, because calling the overridden onBackPressed here
        // would loop back into navigate forever.
        super.onBackPressed();
        }
}
