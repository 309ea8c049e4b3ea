/*
 * Startup screen that prepares shared state and then routes the user. onCreate initialises
 * SharedPref, draws the background and logo, stores a hash of the app's signing certificate as
 * "auth_key" and updates the security provider before getData runs, so the request carries the
 * key. getData posts the package name and that key to SharedPref.main_url; a code "1" reply
 * supplies base_URL, on which SettingsActivity builds its requests, and two seconds later the user
 * goes to the teacher dashboard, the parent dashboard or login. An "Unauthorized" reply marks the
 * user logged out and opens login at once.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    ImageView imageView, layout_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        CommanFuncation.applyfontSize(this, findViewById(android.R.id.content).getRootView());
        // Must come before any SharedPref read or write below, including the auth key write and
        // the URL writes in getData.
        SharedPref.init(this);
        imageView = findViewById(R.id.imageview);
        layout_bg = findViewById(R.id.layout_bg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the status bar takes a darkened shade of the main color; older
            // versions keep the theme's bar.
            getWindow().setStatusBarColor(CommanFuncation.darkenColor(ContextCompat.getColor(this, R.color.main_color)));
        }
        // The background is decoded at 400 by 800 pixels rather than at full size.
        Glide.with(this).load((R.drawable.splash_bg)).override(400, 800).into(layout_bg);
        Glide.with(this).load(R.drawable.splash_logo).into(imageView);

        // stores the Base64 SHA hash of the signing certificate as the auth key
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each certificate is hashed in turn and written under the same key, so with
                // several signatures the last hash is kept. "SHA" selects SHA-1, whose 20-byte
                // digest encodes to 28 Base64 characters; flag 0 is DEFAULT, which appends a
                // newline that the replace removes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key = new String(Base64.encode(md.digest(), 0));
                SharedPref.write("auth_key", key.replace("\n", ""));

            }
        } catch (Exception e) {
        }

        try {
            // Brings the Play services security provider up to date before the first network
            // request; when it cannot, startup still goes on to getData.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
        }
        getData();

    }

    private void getData() {
        RequestQueue requestQueue = Volley.newRequestQueue(SplashScreen.this);
        // Volley delivers both listeners on the main thread, so they can start activities and show
        // toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.main_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        // base_URL is kept in memory for building requests and also saved under
                        // APP_API.
                        SharedPref.base_URL = jsonObject.optString("url");
                        SharedPref.write(SharedPref.APP_API, SharedPref.base_URL);
                        // The image URL is the returned url cut just before its last "apiv2", so
                        // the url must contain "apiv2"; for example "host/x/apiv2/" gives
                        // "host/x/".
                        SharedPref.write(SharedPref.IMAGE_URL, jsonObject.optString("url").substring(0, jsonObject.optString("url").lastIndexOf("apiv2")));
                        // The two-second delay keeps the splash visible; routing then checks
                        // IS_LOGGED_IN as the string "true" and the admin boolean to pick the
                        // dashboard.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SharedPref.read(SharedPref.IS_LOGGED_IN, "").equals("true")) {
                                    if (SharedPref.read(SharedPref.admin, false)){
                                        Intent dashboard = new Intent(SplashScreen.this, dravoto.shalasafar.Teacher.Activity.DashboardActivity.class);
                                        startActivity(dashboard);
                                        finish();
                                    }else {
                                        Intent dashboard = new Intent(SplashScreen.this, DashboardActivity.class);
                                        startActivity(dashboard);
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }


                            }
                        }, 2000);
                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        // An "Unauthorized" message, checked only when the code is not "1", clears
                        // the login flag and skips the delay.
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent dashboard = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(dashboard);
                        finish();
                    } else {
                        // Any other reply leaves the user on this screen with a toast; nothing is
                        // retried.
                        CommanFuncation.tostMessage(SplashScreen.this, getResources().getString(R.string.nodatfound), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.tostMessage(SplashScreen.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(SplashScreen.this, error.getMessage(), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The server identifies the app by its package name plus the signing hash written
                // in onCreate.
                map.put("package_name", SplashScreen.this.getPackageName());
                map.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                return map;
            }
        };
        // 10 * 6000 = 60000 ms timeout with one retry; at multiplier 1.0 Volley raises it to
        // 120000 ms for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 6000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // The cache is disabled and cleared, so the base URL comes from a live reply, not a stored
        // one.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }
}
