/*
 * Verifies a one-time code for the mobile number passed in the "mno" extra and signs the user in.
 * A 60-second countdown keeps resend disabled until it runs out. Submitting a 5-character code
 * calls Varification, which on code "1" maps the response into LoginData, saves the login fields
 * through writeInSharedpref and opens DashboardActivity. Resend calls ResendOtp and restarts the
 * countdown label.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.LoginData;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout mainView;
    Button btn_submit;
    ImageView layout_bg;
    LoginData loginData;
    AppCompatTextView seconds;
    AppCompatTextView mobileno, resend;
    String mno;
    PinView pinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so screenshots and screen recording of the code entry are
        // blocked from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpvarification);
        CommanFuncation.addActivities("OtpVerificationActivity", this);
        CommanFuncation.applyfontSize(OtpVerificationActivity.this, findViewById(android.R.id.content).getRootView());
        // Called here, ahead of the request callbacks that read and write SharedPref.
        SharedPref.init(this);

        mainView = findViewById(R.id.mainView);
        mno = getIntent().getStringExtra("mno");
        mobileno = findViewById(R.id.mobile);
        resend = findViewById(R.id.resend);
        mobileno.setText(mno);
        layout_bg = (ImageView) findViewById(R.id.layout_bg);
        Glide.with(OtpVerificationActivity.this).load(R.drawable.login_bg).into(layout_bg);
        seconds = findViewById(R.id.seconds);

        btn_submit = findViewById(R.id.btn_submit);
        // PushDownAnim adds a press-scale effect to both views and routes their clicks to this
        // activity; the next line sets resend's listener again directly.
        PushDownAnim.setPushDownAnimTo(btn_submit, resend).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);
        resend.setOnClickListener(this);
        pinView = findViewById(R.id.pinview);

        // Resend stays off until the first countdown finishes.
        resend.setEnabled(false);

        // Runs 60,000 ms and ticks every 1,000 ms; each tick shows whole seconds left, so 42,500
        // ms remaining shows " 42".
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                seconds.setText(" " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                seconds.setVisibility(View.GONE);
                resend.setEnabled(true);
            }
        }.start();
    }


    public void Varification(final String otp) {

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.check_registraion_otp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Code "0" shows a message and keeps the user here, code "1" signs in,
                            // and any other code does nothing.
                            if (jsonObject.getString("code").equals("0")) {
                                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.msg), false);
                            } else if (jsonObject.getString("code").equals("1")) {
                                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.userregistered), false);
                                Gson gson = new Gson();
                                Type type = new TypeToken<LoginData>() {
                                }.getType();
                                // The whole response object is mapped into LoginData, so its
                                // fields are read from top-level keys.
                                loginData = gson.fromJson(jsonObject.toString(), type);
                                writeInSharedpref(loginData);
                                Intent intent = new Intent(OtpVerificationActivity.this, DashboardActivity.class);
                                startActivity(intent);
                                // finish removes this screen, so going back from the dashboard
                                // does not return to code entry.
                                finish();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // The username sent is the mobile number received in the intent.
                params.put("username", mno);
                params.put("otp", otp);

                return params;
            }

        };

        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void writeInSharedpref(LoginData loginData) {
        // Sign-in state is saved as the text of R.string.t; elsewhere the string "false" is
        // written to sign out.
        SharedPref.write(SharedPref.IS_LOGGED_IN, getResources().getString(R.string.t));
        SharedPref.write(SharedPref.USER_ID, loginData.getUser_id());
        SharedPref.write(SharedPref.USER_NAME, loginData.getUser_name());
        SharedPref.write(SharedPref.USER_API_KEY, loginData.getApi_key());

    }


    /**
     * On code "1" the user stays here to enter the new code.
     */
    public void ResendOtp(final String mobile) {

        // A new queue is made for each resend and is not kept in a field.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.resend_otp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.msg), false);
                            } else if (jsonObject.getString("code").equals("1")) {
                                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.userregistered), false);
                            }

                        } catch (JSONException e) {
                            CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(OtpVerificationActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // Sends the mno field as mobile_no.
                params.put("mobile_no", mno);
                return params;
            }

        };

        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always returns to LoginActivity and closes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String otp = pinView.getText().toString();
                // An empty code does nothing, and any length other than 5 is also ignored; only
                // exactly 5 characters are sent for checking.
                if (otp.length() == 0) {
                } else if (otp.length() == 5) {
                    Varification(otp);
                }
                break;
            case R.id.resend:
                // This second countdown only redraws the label: resend stays enabled during it, so
                // each tap sends again, and its onFinish leaves the label showing the last value.
                ResendOtp(mno);
                seconds.setVisibility(View.VISIBLE);
                new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        seconds.setText(" " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                    }
                }.start();
                break;
        }
    }
}
