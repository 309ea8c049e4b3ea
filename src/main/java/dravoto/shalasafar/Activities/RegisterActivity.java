/*
 * Drives a registration form whose three spinners fill in a chain: on creation it fetches boards,
 * picking a board fetches that board's media, and picking a medium fetches the standards for that
 * board and medium. Each spinner's display list holds a prompt string at index 0, and a parallel
 * model list holds the fetched entries, so spinner position p maps to model index p - 1. Picking a
 * board or medium clears every spinner below it back to the prompt before the next request goes
 * out. Tapping register runs getValidation, which copies the fields into member strings, and only
 * if it passes does InsertRegistration POST them and move on to OTP verification with the mobile
 * number. Back and the login link both open LoginActivity and finish this screen.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.ModelData.GetBoard;
import dravoto.shalasafar.ModelData.GetMedium;
import dravoto.shalasafar.ModelData.GetStandard;
import dravoto.shalasafar.ModelData.InsertReg;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the register button, the two password eye icons and the login
 * link, and as the gender group's change listener.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    RadioButton male, female;
    ImageView passOff, cpassOff;
    ImageView layout_bg;
    /**
     * Id of the checked radio button in the gender group, -1 when none is checked; getValidation
     * rejects -1.
     */
    int selectedId;
    RadioGroup gender;
    LinearLayout mainView;
    AppCompatTextView tv_login;
    AppCompatSpinner ev_boardId, ev_mediumId, ev_stdId;
    EditText ev_pass, ev_cpass;
    EditText ev_mobileno, ev_first, ev_schName;
    Button register;
    /**
     * 1 when the male button is checked, 0 otherwise (female or none); sent as the gender
     * parameter.
     */
    int GenderValue;
    RequestQueue requestQueue;
    /**
     * Snapshots of the form fields, filled by getValidation; InsertRegistration's params and the
     * OTP intent read these, not the EditTexts.
     */
    String mobile = "", first = "", pas = "", cpas = "", schoolname = "";
    ArrayAdapter<String> boardAdapter;
    /**
     * Display lists backing the spinner adapters: index 0 holds the prompt string, followed by one
     * name per entry in the matching model list.
     */
    ArrayList<String> boarArrayList = new ArrayList<>();
    ArrayList<String> mediumArrayList = new ArrayList<>();
    ArrayList<String> stdArrayList = new ArrayList<>();
    /**
     * Model lists parallel to the display lists, one index lower: boardList.get(0) is shown at
     * spinner position 1. getBoard, getMedium and getStandard replace these with freshly parsed
     * lists.
     */
    List<GetBoard> boardList = new ArrayList<>();
    List<GetMedium> mediumList = new ArrayList<>();
    List<GetStandard> standardList = new ArrayList<>();
    ArrayAdapter<String> stdAdapter, mediumAdapter;
    /**
     * Holds the InsertReg parsed from a successful registration response.
     */
    InsertReg studentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the window secure so its contents are kept out of screenshots and non-secure
        // displays; set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.reg1);
        CommanFuncation.addActivities("RegisterActivity",this);
        CommanFuncation.applyfontSize(RegisterActivity.this, this
                .findViewById(android.R.id.content).getRootView());
        SharedPref.init(this);
        studentData = new InsertReg();
        // Binds the views and shows the progress dialog that getBoard's response or error later
        // dismisses.
        Initialization();
        // Seeds the board list with its prompt so position 0 is never a real board; fetched names
        // are appended after it.
        boarArrayList.clear();
        boarArrayList.add(getResources().getString(R.string.selectboard));
        boardAdapter = new ArrayAdapter<>(RegisterActivity.this, R.layout.item_spinner, boarArrayList);
        ev_boardId.setAdapter(boardAdapter);
        ev_boardId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new board invalidates any medium and standard chosen earlier: both lists
                // shrink to their prompt and both spinners go back to position 0. mediumAdapter is
                // created later in onCreate, but this callback runs only after onCreate has
                // returned.
                mediumArrayList.clear();
                mediumList.clear();
                mediumArrayList.add(getResources().getString(R.string.selectmedium));
                mediumAdapter.notifyDataSetChanged();
                ev_mediumId.setSelection(0);
                // stdAdapter is null-checked because it is created last in onCreate.
                if (stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }
                // Position 0 is the prompt, so nothing is fetched. For position 3 the id comes
                // from boardList.get(2); the size check skips the request if the model list is
                // shorter than the display list implies.
                if (position != 0) {
                    if (boardList.size() > (position - 1)) {
                        CommanFuncation.showProgress(RegisterActivity.this);
                        getMedium(boardList.get((position - 1)).getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The medium spinner starts with only its prompt until a board is picked.
        mediumArrayList.clear();
        mediumArrayList.add(getResources().getString(R.string.selectmedium));
        mediumAdapter = new ArrayAdapter<>(RegisterActivity.this, R.layout.item_spinner, mediumArrayList);
        ev_mediumId.setAdapter(mediumAdapter);
        ev_mediumId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new medium clears only the standards; boards and media stay as they are.
                if (stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }
                // Needs both a real medium (position > 0) and a real board. For example, board at
                // position 2 and medium at position 1 request standards for boardList.get(1) and
                // mediumList.get(0).
                if (position != 0) {
                    if (ev_boardId.getSelectedItemPosition() != 0) {
                        if (boardList.size() > (ev_boardId.getSelectedItemPosition() - 1)) {
                            if (mediumList.size() > (position - 1)) {
                                CommanFuncation.showProgress(RegisterActivity.this);
                                getStandard(boardList.get(ev_boardId.getSelectedItemPosition() - 1).getId(), mediumList.get((position - 1)).getId());
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Standards start with only the prompt; getStandard fills them once a board and a medium
        // are chosen.
        stdArrayList.clear();
        stdArrayList.add(getResources().getString(R.string.selectstd));
        stdAdapter = new ArrayAdapter<>(RegisterActivity.this, R.layout.item_spinner, stdArrayList);
        ev_stdId.setAdapter(stdAdapter);
        // Starts the chain; the board listener then triggers media, and the medium listener
        // triggers standards.
        getBoard();
    }

    /**
     * POSTs the validated form. Call this only after getValidation returned true, because
     * getParams indexes each model list with the spinner position minus one, which would be out of
     * range at position 0.
     */
    public void InsertRegistration() {
        CommanFuncation.showProgress(RegisterActivity.this);
        // Each request method builds a new Volley queue and stores it in requestQueue, replacing
        // the previous reference.
        requestQueue = Volley.newRequestQueue(RegisterActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommanFuncation.dismissProgress();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // Only code "1" counts as success; any other code shows the server's message
                    // field. A response missing code or message throws JSONException and shows the
                    // generic JSON error.
                    if (obj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<InsertReg>() {
                        }.getType();
                        // The whole response object, not a result array, is mapped onto InsertReg.
                        studentData = gson.fromJson(obj.toString(), listType);
                        // The OTP screen receives the mobile number under key mno, and this screen
                        // finishes so back does not return to the form.
                        Intent l = new Intent(RegisterActivity.this, OtpVerificationActivity.class);
                        l.putExtra("mno", mobile);
                        startActivity(l);
                        finish();
                    } else {
                        CommanFuncation.tostMessage(RegisterActivity.this, obj.getString("message"), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error status codes land here; the progress dialog closes
                // and a generic message is shown.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // auth_key falls back to an empty string when none is stored.
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("mobile_no", mobile);
                params.put("password", pas);
                params.put("medium_id", mediumList.get((ev_mediumId.getSelectedItemPosition() - 1)).getId());
                params.put("board_id", boardList.get((ev_boardId.getSelectedItemPosition() - 1)).getId());
                params.put("standard_id", standardList.get((ev_stdId.getSelectedItemPosition() - 1)).getId());
                params.put("name", first);
                params.put("gender", String.valueOf(GenderValue));
                params.put("school_name", schoolname);
                return params;
            }
        };
        // 60-second timeout with Volley's default retry count and backoff multiplier; every
        // request here uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is disabled and the queue's cache is cleared, so each request goes to the
        // server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches all boards and appends their names after the prompt. It does not clear boarArrayList
     * first, so a second call would append the names again.
     */
    public void getBoard() {
        requestQueue = Volley.newRequestQueue(RegisterActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllboard, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismisses the dialog shown in Initialization before parsing, so it closes on
                    // success, on a non-1 code and on bad JSON alike.
                    CommanFuncation.dismissProgress();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GetBoard>>() {
                        }.getType();
                        // boardList is replaced outright; the adapter reads only boarArrayList, so
                        // the new reference needs no rebinding.
                        boardList = gson.fromJson(obj.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < boardList.size(); i++) {
                            boarArrayList.add(boardList.get(i).getBoard());
                        }
                        boardAdapter.notifyDataSetChanged();
                    } else {
                        // With no boards the spinner keeps only its prompt, so validation cannot
                        // get past the board check.
                        CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.noboard), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the media for one board id and rebuilds the medium spinner. It is called from the
     * board listener, which has already shown the progress dialog.
     */
    public void getMedium(final String boardId) {
        requestQueue = Volley.newRequestQueue(RegisterActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllMedium, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GetMedium>>() {
                        }.getType();
                        // mediumArrayList is cleared in place rather than replaced because
                        // mediumAdapter was built on this same list, and notifyDataSetChanged only
                        // shows changes to that instance. mediumList is read only by code here, so
                        // it can be swapped for the parsed list.
                        mediumArrayList.clear();
                        mediumList.clear();
                        mediumArrayList.add(0, getResources().getString(R.string.selectmedium));
                        mediumList = gson.fromJson(obj.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < mediumList.size(); i++) {
                            mediumArrayList.add(mediumList.get(i).getMedium());
                        }
                        mediumAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-1 code the lists stay as the board listener left them, holding
                        // only the prompt.
                        CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.nomedium), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("board_id", boardId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Same pattern as getMedium, but for standards and keyed by both board id and medium id.
     */
    public void getStandard(final String boardId, final String mediumId) {
        requestQueue = Volley.newRequestQueue(RegisterActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllstandard, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GetStandard>>() {
                        }.getType();
                        // As with media, the display list is rebuilt in place, prompt first, so
                        // stdAdapter sees the change.
                        stdArrayList.clear();
                        standardList.clear();
                        stdArrayList.add(0, getResources().getString(R.string.selectstd));
                        standardList = gson.fromJson(obj.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < standardList.size(); i++) {
                            stdArrayList.add(standardList.get(i).getStandard());
                        }
                        stdAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.nostd), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("board_id", boardId);
                params.put("medium_id", mediumId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        selectedId = radioGroup.getCheckedRadioButtonId();
        if (selectedId == male.getId()) {
            GenderValue = 1;
        } else {
            GenderValue = 0;
        }
    }


    /**
     * Reads every field into the member strings, then checks them in a fixed order and stops at
     * the first failure, putting the error and focus on that field; returns true only when all
     * checks pass. The mobile number must be exactly 10 characters and not the literal 1234567890.
     * For example, 98765 fails with emobile, while 98765.4321 passes the length test but fails the
     * character test with error_mobile.
     */
    public Boolean getValidation() {
        Boolean returnValidation = false;
        first = ev_first.getText().toString();
        pas = ev_pass.getText().toString();
        cpas = ev_cpass.getText().toString();
        mobile = ev_mobileno.getText().toString();
        schoolname = ev_schName.getText().toString();
        if (mobile.length() == 10 && !mobile.equals("") && !mobile.equals("1234567890")) {
            if (!mobile.contains("+") && !mobile.contains(",") && !mobile.contains("\\") && !mobile.contains("/") && !mobile.startsWith("+91") && !mobile.contains(".")) {
                // Spinner position 0 is the prompt, so it counts as no choice. The error is set on
                // the selected item's view, cast to TextView.
                if (ev_boardId.getSelectedItemPosition() == 0) {
                    ((TextView) ev_boardId.getSelectedView()).setError(getResources().getString(R.string.eboard));
                    ev_boardId.requestFocus();
                    returnValidation = false;
                } else if (ev_mediumId.getSelectedItemPosition() == 0) {
                    ((TextView) ev_mediumId.getSelectedView()).setError(getResources().getString(R.string.emedium));
                    ev_mediumId.requestFocus();
                    returnValidation = false;
                } else if (ev_stdId.getSelectedItemPosition() == 0) {
                    ((TextView) ev_stdId.getSelectedView()).setError(getResources().getString(R.string.estd));
                    ev_stdId.requestFocus();
                    returnValidation = false;
                } else if (first.length() == 0 || first.equals("")) {
                    ev_first.setError(getResources().getString(R.string.efirst));
                    ev_first.requestFocus();
                    returnValidation = false;
                } else if (selectedId == -1) {
                    male.setError(getResources().getString(R.string.egender));
                    male.requestFocus();
                    returnValidation = false;
                } else if (pas.length() == 0 || pas.equals("")) {
                    ev_pass.setError(getResources().getString(R.string.epass));
                    ev_pass.requestFocus();
                    returnValidation = false;
                } else if (cpas.length() == 0 || cpas.equals("")) {
                    ev_cpass.setError(getResources().getString(R.string.ecpass));
                    ev_cpass.requestFocus();
                    returnValidation = false;
                } else if (!pas.equals(cpas)) {
                    ev_cpass.setError(getResources().getString(R.string.epasscpass));
                    ev_cpass.requestFocus();
                    returnValidation = false;
                } else if (schoolname.length() == 0 || schoolname.equals("")) {
                    ev_schName.setError(getResources().getString(R.string.eschool));
                    ev_schName.requestFocus();
                    returnValidation = false;
                } else {
                    returnValidation = true;
                }
            } else {
                ev_mobileno.setError(getResources().getString(R.string.error_mobile));
                ev_mobileno.requestFocus();
                returnValidation = false;
            }
        } else {
            ev_mobileno.setError(getResources().getString(R.string.emobile));
            ev_mobileno.requestFocus();
            returnValidation = false;
        }
        return returnValidation;
    }


    /**
     * Finds every view, wires the listeners and reads the initial gender. It shows the progress
     * dialog first; getBoard's callbacks close it.
     */
    private void Initialization() {
        CommanFuncation.showProgress(RegisterActivity.this);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        layout_bg = (ImageView) findViewById(R.id.layout_bg);

        Glide.with(this).load(R.drawable.login_bg).into(layout_bg);

        ev_mobileno = (EditText) findViewById(R.id.ev_mobile);
        ev_first = (EditText) findViewById(R.id.ev_firstname);
        ev_boardId = (AppCompatSpinner) findViewById(R.id.ev_boardId);
        ev_mediumId = (AppCompatSpinner) findViewById(R.id.ev_mediumId);
        ev_stdId = (AppCompatSpinner) findViewById(R.id.ev_standardId);
        ev_pass = (EditText) findViewById(R.id.ev_pass);
        ev_cpass = (EditText) findViewById(R.id.ev_cpass);
        ev_schName = (EditText) findViewById(R.id.ev_schoolName);
        cpassOff = (ImageView) findViewById(R.id.cpassOff);
        passOff = (ImageView) findViewById(R.id.passOff);
        gender = (RadioGroup) findViewById(R.id.radioGroup);
        gender.setOnCheckedChangeListener(this);
        male = (RadioButton) findViewById(R.id.male);
        tv_login = (AppCompatTextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(RegisterActivity.this);
        female = (RadioButton) findViewById(R.id.female);
        register = (Button) findViewById(R.id.btn_register);
        // Adds the press-scale animation to the register button, both eye icons and the login
        // link, and routes their clicks to onClick.
        PushDownAnim.setPushDownAnimTo(register, cpassOff, passOff, tv_login).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(RegisterActivity.this);
        passOff.setOnClickListener(this);
        cpassOff.setOnClickListener(this);
        // Reads whatever button the layout checks by default, since onCheckedChanged fires only on
        // later changes.
        selectedId = gender.getCheckedRadioButtonId();
        if (selectedId == male.getId()) {
            GenderValue = 1;
        } else {
            GenderValue = 0;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id across the four clickable views wired in Initialization.
        switch (view.getId()) {
            case R.id.btn_register:
                // A failed validation shows the usernotreg toast in addition to the field error.
                if (getValidation()) {
                    InsertRegistration();
                } else {
                    CommanFuncation.tostMessage(RegisterActivity.this, getResources().getString(R.string.usernotreg), false);
                }
                break;
            case R.id.cpassOff:
                // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the value the
                // else branch sets. A masked field is therefore shown in clear, anything else is
                // masked again, and the icon is swapped to match.
                if (ev_cpass.getInputType() == 129) {
                    ev_cpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    cpassOff.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                } else {
                    ev_cpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cpassOff.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                }
                break;
            case R.id.passOff:
                // Same show/hide toggle, applied to the password field.
                if (ev_pass.getInputType() == 129) {
                    ev_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                } else {
                    ev_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passOff.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                }
                break;
            // Opens login and finishes so this screen is not left on the back stack.
            case R.id.tv_login:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        finish();
    }
}
