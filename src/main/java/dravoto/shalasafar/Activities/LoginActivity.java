/*
 * Shows a login form that can switch in place to a forgot-password form, and posts either one to
 * the server with Volley. Taps on the animated views all go through onClick, which runs a
 * validation method to copy the fields into user and pass before CallApi or CallForgotPasswordApi
 * queues a request whose getParams reads them. A successful login reply is parsed by Gson into
 * LoginData, and writeInSharedpref stores the session and opens the admin or the regular
 * dashboard. The flag field records whether the forgot-password form is showing, which decides
 * what back does. fcmtoken starts as the stored token and is replaced when Firebase returns one.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText username, password;
    AppCompatButton login, send;
    AppCompatTextView forgot, register, labeled;
    AppCompatImageView passOff, layout_bg;
    /**
     * Layout groups swapped between the two modes: bottombar and three show in login mode, while
     * bottombar1 and text show in forgot-password mode.
     */
    LinearLayout three, text, bottombar, bottombar1;

    RequestQueue requestQueue;
    LoginData loginData;
    /**
     * Set by getValidation or getForgotPasswordValidation and read later by getParams when Volley
     * builds the body, so they must be filled before a request is queued.
     */
    String user, pass;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables from resources work in compat views; onCreate repeats the same call.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds the stored token (or an empty string) until the Firebase callback in onCreate replaces
     * it; CallApi sends whichever value is current when the request body is built.
     */
    String fcmtoken = null;

    RelativeLayout mainView;
    /**
     * True only while the forgot-password form is showing; set in the tv_forgot branch of onClick
     * and reset in onCreate.
     */
    boolean flag = false;

    @Override
    public void onBackPressed() {
        // In forgot-password mode a fresh LoginActivity is started and this one finished, and the
        // new instance's onCreate restores login mode with flag false; in login mode back asks to
        // exit instead.
        if (flag) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            MyDialog();
        }
    }

    public void MyDialog() {
        //Here we are initialize the MyDialog Function and Create the Custom Layout/Design .setCancelable(false) Means We cant manually close the Dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View mView = getLayoutInflater().inflate(R.layout.finishdialog, null);
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        // Cancelable is turned off on both the builder and the dialog, so the back key and outside
        // taps leave it open and only the yes or no buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        AppCompatTextView title = mView.findViewById(R.id.title);
        AppCompatTextView message = mView.findViewById(R.id.message);
        AppCompatTextView yes = mView.findViewById(R.id.btn_yes);
        AppCompatTextView no = mView.findViewById(R.id.btn_no);

        yes.setText(getResources().getString(R.string.yes));
        no.setText(getResources().getString(R.string.no));

        title.setText(getResources().getString(R.string.exit));
        message.setText(getResources().getString(R.string.Doyou));

        // Same press animation as the form buttons in onCreate: scale to 0.97, 50 ms push, 125 ms
        // release.
        PushDownAnim.setPushDownAnimTo(yes).setScale(CommanFuncation.MODE_SCALE, 0.97F).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Here we are closing the Dialog using alertDialog & closeAllScreens() is used to close all the open screens.
                alertDialog.dismiss();
                finish();
                CommanFuncation.closeAllScreens();
            }
        });
        PushDownAnim.setPushDownAnimTo(no).setScale(CommanFuncation.MODE_SCALE, 0.97F).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is marked secure from its
        // first frame, which blocks screenshots and hides its content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Registers this screen under the name "LoginActivity" so CommanFuncation.closeAllScreens
        // can finish it along with the others.
        CommanFuncation.addActivities("LoginActivity", this);
        CommanFuncation.applyfontSize(LoginActivity.this, findViewById(android.R.id.content).getRootView());
        // Called ahead of the first SharedPref read and write in this screen.
        SharedPref.init(this);
        flag = false;
        fcmtoken = SharedPref.read(SharedPref.fcm_token, "");
        loginData = new LoginData();
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        username = (EditText) findViewById(R.id.ev_username);
        password = (EditText) findViewById(R.id.ev_password);
        passOff = (AppCompatImageView) findViewById(R.id.passOff);
        layout_bg = (AppCompatImageView) findViewById(R.id.layout_bg);
        labeled = findViewById(R.id.labeled);
        three = findViewById(R.id.three);
        forgot = (AppCompatTextView) findViewById(R.id.tv_forgot);
        send = (AppCompatButton) findViewById(R.id.btn_send);
        register = (AppCompatTextView) findViewById(R.id.tv_register);
        login = (AppCompatButton) findViewById(R.id.btn_login);
        text = findViewById(R.id.text);
        bottombar = findViewById(R.id.bottomview);
        bottombar1 = findViewById(R.id.bottomview1);
        // Initial state is login mode; the tv_forgot branch in onClick flips each of these views.
        bottombar1.setVisibility(View.GONE);
        bottombar.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        labeled.setText(getResources().getString(R.string.login1));
        Glide.with(this).load(R.drawable.login_bg).into(layout_bg);
        // One listener covers five views; onClick tells them apart by view id.
        PushDownAnim.setPushDownAnimTo(passOff, register, forgot, login, send).setScale(CommanFuncation.MODE_SCALE, 0.97F).setDurationPush(50L).setDurationRelease(125L).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);

        // IS_LOGGED_IN is compared, ignoring case, with the string resource t, the same value
        // writeInSharedpref stores, and the stored admin flag then picks the teacher dashboard or
        // the regular one.
        if (SharedPref.read(SharedPref.IS_LOGGED_IN, "").equalsIgnoreCase(getResources().getString(R.string.t))) {
            if (SharedPref.read(SharedPref.admin, false)) {
                Intent intent = new Intent(LoginActivity.this, dravoto.shalasafar.Teacher.Activity.DashboardActivity.class);
                startActivity(intent);
            } else {
                Intent intent1 = new Intent(LoginActivity.this, DashboardActivity.class);
                startActivity(intent1);
            }
        }

        // Asynchronous; the listener is scoped to this activity, so it stops being called once the
        // activity stops. If login is tapped before the token arrives, the stored value is sent,
        // and since no failure listener is added, a failed lookup leaves that value in place.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmtoken = instanceIdResult.getToken();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.passOff:
                // The variation is compared with InputType.TYPE_TEXT_VARIATION_PASSWORD, the value
                // the else branch sets, so each tap toggles between hidden and visible text.
                if ((password.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    // Switches to the visible-password variation and shows the eye icon; the else
                    // branch hides the text again and shows the crossed-out icon.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                }
                break;
            case R.id.tv_register:
                // Opens registration and finishes this screen, so back from there does not return
                // here.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_forgot:
                // Enters forgot-password mode: the username field stays and is reused for the
                // mobile number, the password field and login bar hide, and the send bar and text
                // block appear.
                flag = true;
                bottombar.setVisibility(View.GONE);
                password.setVisibility(View.GONE);
                bottombar1.setVisibility(View.VISIBLE);
                three.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                labeled.setText(getResources().getString(R.string.forgetPass));
                break;

            case R.id.btn_send:
                // Validation fills user; on failure it has already set the error on the field, so
                // nothing is sent.
                if (getForgotPasswordValidation()) {
                    CallForgotPasswordApi();
                }
                break;

            case R.id.btn_login:
                // getValidation fills user and pass, which getParams in CallApi reads.
                if (getValidation()) {
                    CallApi();
                }
                break;
        }
    }

    /**
     * Shows progress, creates a new request queue for this call, and posts the login form. Each
     * response path dismisses the progress first, including a parse failure.
     */
    private void CallApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // For code "1" the whole reply is mapped onto LoginData, but the
                            // session is stored only when the message is exactly "Login
                            // Successfull"; any other message with code "1" leaves the user here
                            // with no toast.
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<LoginData>() {
                                }.getType();
                                loginData = gson.fromJson(jsonObject.toString(), listType);
                                if (jsonObject.getString("message").equals("Login Successfull")) {
                                    writeInSharedpref(loginData);
                                }
                            } else if (jsonObject.getString("code").equals("2")) {
                                Intent intent = new Intent(LoginActivity.this, OtpVerificationActivity.class);
                                intent.putExtra("mno", user);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other code, or a reply without a "code" key, which throws
                                // and lands in the catch, ends with a toast and the form left as
                                // it was.
                                CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.checkidpass), false);
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("username", user);
                params.put("password", pass);
                params.put("version", SharedPref.version);
                // fcmtoken is an empty string when nothing was stored and Firebase has not
                // answered yet.
                params.put("fcm_token", fcmtoken);
                return params;
            }
        };

        // 10 s timeout with Volley's default retry count and backoff multiplier of 1, so a retry
        // waits 10 000 + 10 000 × 1 = 20 000 ms. Caching is turned off and the cache cleared so
        // each attempt goes to the network.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the mobile number to the forget-password endpoint using the same progress, queue and
     * retry setup as CallApi.
     */
    private void CallForgotPasswordApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.forget_password,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // On code "1" a success toast shows; if the message is not empty,
                            // LoginActivity is started fresh and comes back in login mode, but
                            // with an empty message the screen stays in forgot-password mode.
                            if (jsonObject.getString("code").equals("1")) {
                                CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.forgotsuccess), false);
                                if (!jsonObject.getString("message").equals("")) {
                                    Intent intent1 = new Intent(LoginActivity.this, LoginActivity.class);
                                    startActivity(intent1);
                                    finish();
                                }
                            } else {
                                CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.checkidpass), false);
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(LoginActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // user was filled by getForgotPasswordValidation just before this request was queued.
                params.put("mobile_no", user);
                return params;
            }
        };

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the login flag, user id, name and API key, then opens the dashboard; each branch
     * finishes this screen so back does not return to the form.
     */
    private void writeInSharedpref(LoginData loginData) {
        SharedPref.write(SharedPref.IS_LOGGED_IN, getResources().getString(R.string.t));
        SharedPref.write(SharedPref.USER_ID, loginData.getUser_id());
        SharedPref.write(SharedPref.USER_NAME, loginData.getUser_name());
        SharedPref.write(SharedPref.USER_API_KEY, loginData.getApi_key());
        // Any admin value other than "0" counts as admin; for example "1" stores true and "0"
        // stores false.
        if (!loginData.getAdmin().equals("0")) {
            SharedPref.write(SharedPref.admin, true);
        } else {
            SharedPref.write(SharedPref.admin, false);
        }

        // Reads back the flag just written to choose between the teacher dashboard and the regular
        // one.
        if (SharedPref.read(SharedPref.admin, false)) {
            Intent intent = new Intent(LoginActivity.this, dravoto.shalasafar.Teacher.Activity.DashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks stop at the first failure, which sets an error on that field and focuses it. The
     * number must be exactly 10 characters and not the literal "1234567890"; then "+", "\\", "/"
     * and "." are rejected, so "98765.4321" passes the length check but fails here; the password
     * only has to be non-empty.
     */
    private boolean getValidation() {
        user = username.getText().toString();
        pass = password.getText().toString();

        if (user.equals("") || user.equals("1234567890") || user.equals(null) || user.length() != 10) {
            username.setError(getResources().getString(R.string.plzuser));
            username.requestFocus();
            return false;
        } else if (user.contains("+") || user.contains("\\") || user.contains("/") || user.startsWith("+91") || user.contains(".")) {
            username.setError(getResources().getString(R.string.error_mobile));
            username.requestFocus();
            return false;
        } else if (pass.equals("") || pass.equals(null) || pass.length() == 0) {
            password.setError(getResources().getString(R.string.plzpass));
            password.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Only a minimum of 10 characters is checked, with no upper bound or character check, so an
     * 11-digit entry passes; pass is left untouched.
     */
    private boolean getForgotPasswordValidation() {
        user = username.getText().toString();

        if (user.equals("") || user.equals(null) || user.length() < 10) {
            username.setError(getResources().getString(R.string.plzuser));
            username.requestFocus();
            return false;
        }

        return true;
    }

}
