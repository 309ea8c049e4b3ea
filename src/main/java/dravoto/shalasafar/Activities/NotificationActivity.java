/*
 * Fetches the notifications for the stored child and lists them one per row when the screen opens.
 * AllNotificationApi posts the auth key, API key and child id; a code "1" reply fills the list
 * through NotificationAdapter, a message containing "Unauthorized" clears the login state and
 * opens LoginActivity, and anything else shows the empty-list view. Both the toolbar back icon and
 * the system back key end in navigate.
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

import dravoto.shalasafar.Adapter.NotificationAdapter;
import dravoto.shalasafar.ModelData.Notification;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    RequestQueue requestQueue;
    TextView title1;
    ImageView back;
    RecyclerView recycler;
    String title;
    LinearLayout ll_norecord;

    @Override
    public void onBackPressed() {
        // navigate() only performs the default back behaviour, so back simply finishes
        // this screen.
        navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);

        CommanFuncation.addActivities("NotificationActivity", NotificationActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);

        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        back = (ImageView) findViewById(R.id.back);
        // The toolbar icon goes through onBackPressed so both back paths share the same handling.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title1 = (TextView) findViewById(R.id.title);
        title1.setText( "Notification");
        recycler = (RecyclerView) findViewById(R.id.samachar);
        AllNotificationApi();
    }

    private void AllNotificationApi() {
        CommanFuncation.showProgress(NotificationActivity.this);
        // A new queue is created for each call and held in a local variable; the requestQueue
        // field is not set.
        RequestQueue queue = Volley.newRequestQueue(NotificationActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_notification,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // On code "1" the notifications are marked read in SharedPref, the
                            // empty view is hidden, and the "result" array is parsed by Gson into
                            // a list.
                            if (jsonObject.getString("code").equals("1")) {

                                SharedPref.write(SharedPref.notificationRead, true);
                                ll_norecord.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Notification>>() {
                                }.getType();

                                List<Notification> notifications = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);
                                NotificationAdapter adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                                recycler.setLayoutManager(new GridLayoutManager(NotificationActivity.this, 1));
                                recycler.setAdapter(adapter);
                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(NotificationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other reply shows a toast and the no-record view.
                                CommanFuncation.tostMessage(NotificationActivity.this, getResources().getString(R.string.no_notification), false);
                                ll_norecord.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(NotificationActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(NotificationActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // Both values come from SharedPref and default to empty strings when missing.
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                return params;
            }
        };

        // Same 10 s timeout, default retries and uncached requests as the login calls.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }


    /**
     * Calls the superclass onBackPressed directly, skipping this class's override; since that
     * override calls navigate, going through onBackPressed here would loop forever.
     */
    public void navigate() {
        super.onBackPressed();
    }
}
