/*
 * Settings screen for changing the password, choosing the app language and toggling notification
 * and reset flags, with each choice stored as a string flag in SharedPref. onCreate binds the
 * views, restores the radio button for the stored "lan" code and wires the listeners; the language
 * and reset switches clear each other and slide the language panel in or out. The reset button
 * runs getValidation, which fills oldPass and newPass, and then CallResetPasswordApi posts them;
 * checking the notification switch posts NotificationApi. The confirm button applies the stored
 * language and restarts the screen, and both network successes return to the dashboard chosen by
 * dashboard().
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.Const;
import dravoto.shalasafar.Utils.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both slide animations and as the click listener for the buttons
 * registered in onCreate.
 */
public class SettingsActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    Toolbar toolbar;
    Animation animSlideup;
    Animation animSlidedown;
    LinearLayout three;
    EditText oldpass, newpass;
    ImageView back;
    AppCompatTextView btn_yes;
    AppCompatTextView btn_reset;
    SwitchCompat language;
    SwitchCompat notification, allnotification, reset;
    ImageView npassOff;
    ImageView passOff;

    RadioButton hindi, gujarati, english;

    String newPass, oldPass;
    RadioGroup radioGroup;
    /**
     * Language code "en", "gu" or "hi" when a radio button sets it; onCreate and the confirm
     * button replace it with the stored "lan" value, which is empty when none was saved.
     */
    String lanValue = "en";


    /**
     * Back always lands on the user's dashboard: super finishes this screen, then the dashboard is
     * started explicitly and finish is called again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SettingsActivity.this, dashboard()));
        finish();
    }

    /** The teacher's dashboard when the admin flag is set, otherwise the parent's, as SplashScreen routes. */
    private Class<?> dashboard() {
        return SharedPref.read(SharedPref.admin, false) ? dravoto.shalasafar.Teacher.Activity.DashboardActivity.class : DashboardActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view so the window is marked secure from the start, which keeps
        // its contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        CommanFuncation.closeAllScreens("DashboardActivity");
        CommanFuncation.addActivities("SettingsActivity", this);
        language = findViewById(R.id.language);
        hindi = findViewById(R.id.hindi);
        back = findViewById(R.id.back);
        reset = findViewById(R.id.reset);
        three = findViewById(R.id.three);
        passOff = findViewById(R.id.passOff);
        npassOff = findViewById(R.id.npassOff);
        gujarati = findViewById(R.id.gujarati);
        english = findViewById(R.id.english);
        toolbar = findViewById(R.id.toolbar);
        btn_reset = findViewById(R.id.btn_reset);
        oldpass = findViewById(R.id.ev_opass);
        newpass = findViewById(R.id.ev_npass);
        setSupportActionBar(toolbar);
        notification = findViewById(R.id.notification);
        allnotification = findViewById(R.id.allnotification);

        btn_yes = findViewById(R.id.btn_yes);
        // Gives the four views a press effect scaled to 0.97, with a 50 ms push and a 125 ms
        // release, and sends their clicks to this activity's onClick, which dispatches on the view
        // id.
        PushDownAnim.setPushDownAnimTo(btn_yes, btn_reset, passOff, npassOff).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50L).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);

        btn_reset.setOnClickListener(this);

        npassOff.setOnClickListener(this);
        passOff.setOnClickListener(this);

        radioGroup = findViewById(R.id.radioGroup);


        // Works only after setSupportActionBar above has installed the toolbar as the action bar;
        // the layout's own back image handles navigation instead of the home-as-up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The slide animations must be loaded before any switch listener runs, because the
        // language switch starts them; the panel starts hidden whatever the stored flags say.
        setAnimation();
        three.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Checking writes IS_NOTIFICATION as "true" and, when that value reads back as "true",
        // posts NotificationApi; unchecking only stores "false" and sends nothing.
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPref.write(SharedPref.IS_NOTIFICATION, "true");
                    if (SharedPref.read(SharedPref.IS_NOTIFICATION, "").equals("true")) {
                        NotificationApi();
                    }

                } else {
                    SharedPref.write(SharedPref.IS_NOTIFICATION, "false");
                }
            }
        });

        allnotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPref.write(SharedPref.IS_ALLNOTIFICATION, "true");
                    if (SharedPref.read(SharedPref.IS_NOTIFICATION, "").equals("true")) {

                    }
                } else {
                    SharedPref.write(SharedPref.IS_ALLNOTIFICATION, "false");
                }
            }
        });

        // Stores the switch state under IS_ALLNOTIFICATION as the string "true" or "false", the
        // same string form the other switch flags use.
        allnotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPref.write(SharedPref.IS_ALLNOTIFICATION, isChecked ? "true" : "false");
            }
        });
        // Checking first unchecks reset, whose listener hides the panel, and only then shows the
        // panel; in the other order the reset listener would hide it again. Unchecking slides the
        // panel down and stores "false".
        language.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reset.setChecked(false);
                    SharedPref.write(SharedPref.IS_LANGUAGE, "true");
                    three.startAnimation(animSlideup);
                    three.setVisibility(View.VISIBLE);
                } else {
                    SharedPref.write(SharedPref.IS_LANGUAGE, "false");
                    three.startAnimation(animSlidedown);
                    three.setVisibility(View.GONE);
                }
            }
        });


        // Hides the panel on every change. Checking unchecks the language switch, which then
        // stores IS_LANGUAGE as "false"; setChecked only notifies when the state actually changes,
        // so the two switches do not loop.
        reset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                three.setVisibility(View.GONE);
                if (isChecked) {
                    language.setChecked(false);
                    SharedPref.write(SharedPref.IS_RESET, "true");

                } else {
                    SharedPref.write(SharedPref.IS_RESET, "false");

                }

            }
        });
        // Restores the radio button for the stored code; with no stored value lanValue is empty,
        // no branch matches and no radio button is checked.
        lanValue = SharedPref.read("lan", "");
        Const.applyLanguage(this, lanValue);
        if (SharedPref.read("lan", "").equals("en")) {
            english.setChecked(true);
            gujarati.setChecked(false);
            hindi.setChecked(false);
        } else if (SharedPref.read("lan", "").equals("gu")) {
            gujarati.setChecked(true);
            hindi.setChecked(false);
            english.setChecked(false);
        } else if (SharedPref.read("lan", "").equals("hi")) {
            hindi.setChecked(true);
            english.setChecked(false);
            gujarati.setChecked(false);
        }


        Const.applyLanguage(this, lanValue);

        overridePendingTransition(0, 0);

        // Registered after the restore above, so restoring the checked button does not write "lan"
        // again. A choice is stored at once but applied only when the confirm button restarts the
        // screen; an unknown id changes nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.english:
                        lanValue = "en";
                        SharedPref.write("lan", lanValue);

                        break;

                    case R.id.gujarati:
                        lanValue = "gu";
                        SharedPref.write("lan", lanValue);

                        break;

                    case R.id.hindi:
                        lanValue = "hi";
                        SharedPref.write("lan", lanValue);
                        break;

                }
            }
        });


    }


    /**
     * Reads both fields into oldPass and newPass, which the reset request sends, so this must run
     * before CallResetPasswordApi. The old password is checked first, and the first empty field gets the error
     * and the focus. Input made only of spaces counts as filled.
     */
    private boolean getValidation() {
        oldPass = oldpass.getText().toString();
        newPass = newpass.getText().toString();
        if (oldPass.equals("") || oldPass.equals(null) || oldPass.length() == 0) {
            oldpass.setError(getResources().getString(R.string.plzuser));
            oldpass.requestFocus();
            return false;
        }
        if (newPass.equals("") || newPass.equals(null) || newPass.length() == 0) {
            newpass.setError(getResources().getString(R.string.plzuser));
            newpass.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows the progress dialog, then queues a POST to base_URL plus the reset path on a new
     * request queue; the dialog is dismissed in each listener path before any toast.
     */
    private void CallResetPasswordApi() {

        CommanFuncation.showProgress(SettingsActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(SettingsActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.reset_password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    // A reply with code "1" succeeds only when its message matches the exact text
                    // below; then the reset flag is cleared and the dashboard replaces this
                    // screen. Code "1" with any other message shows the not-successful toast, any
                    // other code the check-credentials toast, and a missing code or non-JSON body
                    // the JSON error toast.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        if (jsonObject.getString("message").equals("Password Successfully Change...")) {
                            CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.reset), false);
                            SharedPref.write(SharedPref.IS_RESET, "false");
                            Intent intent = new Intent(SettingsActivity.this, dashboard());
                            startActivity(intent);
                            finish();
                        } else {
                            CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.resetnotsuccess), false);
                        }
                    } else {
                        CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.checkidpass), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // auth_key holds the signing-certificate hash SplashScreen stores at startup;
                // api_key falls back to an empty string when none is saved.
                map.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                map.put("old_password", oldPass);
                map.put("new_password", newPass);
                map.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return map;
            }
        };
        // 10 s timeout, one retry, multiplier 1.0: on retry Volley adds the timeout times the
        // multiplier, so the retry waits 10000 + 10000 = 20000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // Caching is turned off and the new queue's cache cleared, so each send goes to the server
        // rather than reusing a stored reply.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }


    /**
     * Same request shape as CallResetPasswordApi, but it sends only the two keys. The message is compared with
     * the selectlanguage string in the current app language. On a match it shows the reset toast,
     * clears IS_RESET and goes to the dashboard.
     */
    private void NotificationApi() {

        CommanFuncation.showProgress(SettingsActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(SettingsActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.send_notification, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        if (jsonObject.getString("message").equals(getResources().getString(R.string.selectlanguage))) {
                            CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.reset), false);
                            SharedPref.write(SharedPref.IS_RESET, "false");
                            Intent intent = new Intent(SettingsActivity.this, dashboard());
                            startActivity(intent);
                            finish();
                        } else {
                            CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.resetnotsuccess), false);
                        }
                    } else {
                        CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.checkidpass), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(SettingsActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                map.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                return map;
            }
        };
        // Same timing as the reset request: 10000 ms, then one retry at 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Loads both slide animations once and registers this activity for their events; the language
     * switch reuses these same instances each time it toggles.
     */
    private void setAnimation() {
        animSlideup = AnimationUtils.loadAnimation(this, R.anim.slideup);
        animSlideup.setAnimationListener(this);
        animSlidedown = AnimationUtils.loadAnimation(this, R.anim.slidedown);
        animSlidedown.setAnimationListener(this);
    }

    /**
     * No work is done on animation events; the language switch sets the panel's visibility as soon
     * as it starts an animation.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Dispatches on the clicked view id; an id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                if (getValidation()) {
                    CallResetPasswordApi();
                }
                break;
            case R.id.npassOff:
                // toggles between hidden and visible password text
                if (newpass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    // The visible type is set without TYPE_CLASS_TEXT, so it never equals the
                    // hidden combination and the next click takes the else branch. Example: a
                    // field of type exactly TEXT|PASSWORD shows its text on the first click, and
                    // the second click hides it and restores the crossed-eye icon.
                    newpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    npassOff.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                } else {
                    newpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    npassOff.setImageResource(R.drawable.ic_visibility_off_black_24dp);

                }

                break;
            case R.id.passOff:
                // Same toggle for the old-password field and its icon; a field whose starting type
                // differs from the hidden combination is hidden on its first click.
                if (oldpass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    oldpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                } else {
                    oldpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_visibility_off_black_24dp);

                }
                break;
            case R.id.btn_yes: {
                // Reads the code the radio listener stored; the setChecked calls may fire that
                // listener, which only writes the same code back, and an empty or unknown code
                // checks nothing before the language is applied.
                lanValue = SharedPref.read("lan", "");
                if (lanValue.equals("en")) {
                    english.setChecked(true);
                    gujarati.setChecked(false);
                    hindi.setChecked(false);
                } else if (lanValue.equals("gu")) {
                    gujarati.setChecked(true);
                    hindi.setChecked(false);
                    english.setChecked(false);
                } else if (lanValue.equals("hi")) {
                    hindi.setChecked(true);
                    english.setChecked(false);
                    gujarati.setChecked(false);
                }
                Const.applyLanguage(this, lanValue);
                // restarts this screen without transition so the new language applies
                finish();
                overridePendingTransition(0, 0);
                // Reopens this screen from its own intent so the layout is inflated again under
                // the applied language; the zero transitions before and after hide the swap.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        }


    }

    /**
     * Same id-to-code mapping as the radio group's listener in onCreate, storing the code under
     * "lan" and in lanValue.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.english:
                lanValue = "en";
                SharedPref.write("lan", "en");


                break;

            case R.id.gujarati:
                lanValue = "gu";
                SharedPref.write("lan", "gu");


                break;

            case R.id.hindi:
                lanValue = "hi";
                SharedPref.write("lan", "hi");

                break;

        }
    }
}
