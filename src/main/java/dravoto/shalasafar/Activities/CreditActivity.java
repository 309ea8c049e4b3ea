/*
 * Loads the credits list from the server and shows it in a single-column grid, under a title taken
 * from the "title" extra. onCreate binds the views and calls getCredits. getCredits posts only the
 * user's auth and API keys and hands the parsed "result" array to CreditAdapter. A "code" of "1"
 * fills the list, and a message containing "Unauthorized" logs the user out to the login screen.
 * No other reply changes the screen beyond closing the progress dialog. Back uses the default
 * handling, and the request queue lives only inside getCredits, so nothing stops it when the
 * screen is destroyed.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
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

import dravoto.shalasafar.Adapter.CreditAdapter;
import dravoto.shalasafar.ModelData.Credit;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity extends BaseActivity {
    ImageView back;
    TextView titil1;
    String title;
    AppCompatTextView header;
    RecyclerView creditsRecycler;

    @Override
    public void onBackPressed() {
        // Defers to the default back handling, which finishes this screen. Unlike the chapter and
        // essay screens, it does not start the menu.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the window secure before super.onCreate, keeping its content out of screenshots
        // and non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        CommanFuncation.addActivities("CreditActivity", CreditActivity.this);
        // The extra is read before the views are bound, and the text is applied once titil1 has
        // been found.
        title = getIntent().getStringExtra("title");
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        back = (ImageView) findViewById(R.id.back);
        titil1 = (TextView) findViewById(R.id.title);
        header = (AppCompatTextView) findViewById(R.id.header);
        creditsRecycler = (RecyclerView) findViewById(R.id.creditsRecycler);
        titil1.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called after creditsRecycler is bound, because the success branch writes to it.
        getCredits();
    }

    private void getCredits() {
        CommanFuncation.showProgress(CreditActivity.this);
        // A local queue, so this class keeps no handle to stop it later.
        RequestQueue requestQueue = Volley.newRequestQueue(CreditActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_credits,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing, so the dialog goes away whether or not the
                            // body parses.
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {

                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Credit>>() {
                                }.getType();
                                // Gson parses the array text into Credit objects. The TypeToken
                                // subclass carries the List<Credit> type that erasure would drop.
                                List<Credit> credits = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);

                                CreditAdapter creditAdapter = new CreditAdapter(CreditActivity.this, credits);
                                // A GridLayoutManager with a span count of 1 lays the credits out
                                // as a single column.
                                creditsRecycler.setLayoutManager(new GridLayoutManager(CreditActivity.this, 1));
                                creditsRecycler.setAdapter(creditAdapter);

                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // Reached only when "code" is not "1" and the message contains
                                // "Unauthorized". The login flag is stored as "false", and
                                // LoginActivity replaces this screen.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(CreditActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object, or when "code", or
                            // "message" on the non-success path, is missing.
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(CreditActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network failures and timeouts after the single retry set below.
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(CreditActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the two keys are sent. Each is an empty string when nothing is stored, and
                // Volley reads these when it builds the POST body.
                String auth_key = SharedPref.getStringValue(getApplicationContext(), "auth_key", "");
                params.put("auth_key", auth_key);
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return params;
            }
        };
        int socketTimeout = 60000;//60 seconds
        // The first attempt waits 60000 ms. With one retry and a multiplier of 1.0, the retry
        // waits 60000 + 60000 × 1.0 = 120000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);
        // No caching is used for this request and the queue's cache is emptied, so every load hits
        // the server.
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
    }


}
