/*
 * Android screen that collects a child's name, gender, school name, board, medium and standard and
 * posts them to the server. On creation it fetches the board list. Choosing a board clears the
 * medium and standard lists and fetches the media for that board. Choosing a medium clears the
 * standards and fetches them for the board and medium pair. Each spinner's list holds a prompt at
 * index 0, so spinner position p maps to model index p - 1. The add button runs validation first
 * and only then sends the insert request; a success response returns to the dashboard.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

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
 * The activity itself handles clicks on the back and add buttons and changes in the gender radio
 * group.
 */
public class AddChildActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    RelativeLayout mainView;
    ImageView back, layout_bg;
    Button AddChild;
    /**
     * Display lists backing the three spinner adapters: index 0 holds the prompt string and index
     * i + 1 holds the name of model entry i. They are cleared and refilled in place so each
     * adapter keeps pointing at the same list.
     */
    ArrayList<String> boarArrayList = new ArrayList<>();
    ArrayList<String> mediumArrayList = new ArrayList<>();
    ArrayList<String> stdArrayList = new ArrayList<>();
    ArrayAdapter<String> boardAdapter, mediumAdapter, stdAdapter;
    /**
     * Model lists parsed from the server, one position behind the display lists; each successful
     * fetch replaces the whole list object with the one Gson returns.
     */
    List<GetBoard> boardList = new ArrayList<>();
    List<GetMedium> mediumList = new ArrayList<>();
    List<GetStandard> standardList = new ArrayList<>();
    /**
     * Reassigned with a new queue on every request method rather than shared.
     */
    RequestQueue requestQueue;
    AppCompatSpinner ev_boardId, ev_mediumId, ev_stdId;
    EditText ev_first, ev_schName;
    /**
     * Filled by getValidation and read by the insert request's getParams, so validation has to run
     * before InsertChildApi.
     */
    String first, schoolname;
    RadioGroup gender;
    RadioButton male, female;
    /**
     * Holds -1 when no radio button is checked, which getValidation treats as a missing gender.
     */
    int selectedId;
    /**
     * 1 when the male button is checked, otherwise 0, including when nothing is checked.
     */
    int GenderValue;

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard explicitly and finishes this screen instead of popping
        // the stack.
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content is created so the screen cannot be captured in
        // screenshots.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        CommanFuncation.closeAllScreens("DashboardActivity");
        CommanFuncation.addActivities("AddChildActivity", this);
        // Initialization has to come first: the board response handler refreshes boardAdapter,
        // which is created there, and dismisses the progress dialog shown there.
        Initialization();
        getBoard();
    }

    /**
     * Sends the new child record. It assumes getValidation passed, so every spinner sits at
     * position 1 or later and first and schoolname are set.
     */
    private void InsertChildApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insertchild, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's own message is shown first whatever the outcome, followed by a
                    // local success or failure message.
                    CommanFuncation.tostMessage(AddChildActivity.this, jsonObject.optString("message"), false);

                    // Code "1" means success; if "code" is missing, getString throws and the
                    // JSONException branch shows the JSON error instead.
                    if (jsonObject.getString("code").equals("1")) {
                        CommanFuncation.tostMessage(AddChildActivity.this, AddChildActivity.this.getResources().getString(R.string.childadded), false);

                        Intent intent = new Intent(AddChildActivity.this, DashboardActivity.class);
                        AddChildActivity.this.startActivity(intent);
                        finish();
                    } else {
                        CommanFuncation.tostMessage(AddChildActivity.this, AddChildActivity.this.getResources().getString(R.string.childnotadded), false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddChildActivity.this, AddChildActivity.this.getResources().getString(R.string.jsonerror), false);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddChildActivity.this, AddChildActivity.this.getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the spinner positions
                // are read at that moment.
                Map<String, String> params = new HashMap<String, String>();

                params.put("auth_key", SharedPref.getStringValue(AddChildActivity.this.getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                // Position minus one skips the prompt entry: a medium spinner at position 2 sends
                // mediumList.get(1).getId().
                params.put("medium_id", mediumList.get(ev_mediumId.getSelectedItemPosition() - 1).getId());
                params.put("board_id", boardList.get(ev_boardId.getSelectedItemPosition() - 1).getId());
                params.put("standard_id", standardList.get(ev_stdId.getSelectedItemPosition() - 1).getId());
                params.put("name", first);
                params.put("gender", String.valueOf(GenderValue));
                params.put("school_name", schoolname);
                return params;

            }

        };
        // 60000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry gets the same
        // 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1.0f));
        // Caching is off and the queue cache is cleared, so every call goes to the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches all boards, sending only auth_key, and rebuilds the board spinner as the prompt
     * followed by each board name in server order.
     */
    public void getBoard() {
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllboard, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closes the progress dialog opened in Initialization.
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GetBoard>>() {
                        }.getType();
                        boarArrayList.clear();
                        boarArrayList.add(getResources().getString(R.string.selectboard));
                        // The model list is replaced while boarArrayList is refilled in place,
                        // which keeps the two aligned with an offset of one.
                        boardList = gson.fromJson(jsonObject.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < boardList.size(); i++) {
                            boarArrayList.add(boardList.get(i).getBoard());
                        }
                        boardAdapter.notifyDataSetChanged();
                    } else {
                        // A non-"1" code leaves the spinner holding only the prompt, so board
                        // validation can never pass.
                        CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.noboard), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> bmap = new HashMap<String, String>();
                bmap.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                return bmap;

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Called from the board spinner with the chosen board id, after that listener has shown the
     * progress dialog that this response dismisses.
     */
    public void getMedium(String Id) {
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllMedium, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<GetMedium>>() {
                        }.getType();
                        // The prompt is re-added first so medium position 0 stays the "select"
                        // entry.
                        mediumArrayList.clear();
                        mediumArrayList.add(getResources().getString(R.string.selectmedium));
                        mediumList = gson.fromJson(jsonObject.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < mediumList.size(); i++) {
                            mediumArrayList.add(mediumList.get(i).getMedium());
                        }
                        mediumAdapter.notifyDataSetChanged();

                    } else {
                        CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.nomedium), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("board_id", Id);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Called from the medium spinner with the ids of the selected board and medium; the response
     * fills the standard spinner the same way the other fetches fill theirs.
     */
    public void getStandard(String Id, String mediumId) {
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.getAllstandard, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson1 = new Gson();
                        Type listType = new TypeToken<List<GetStandard>>() {
                        }.getType();
                        stdArrayList.clear();
                        stdArrayList.add(getResources().getString(R.string.selectstd));
                        standardList = gson1.fromJson(jsonObject.getJSONArray("result").toString(), listType);
                        for (int i = 0; i < standardList.size(); i++) {
                            stdArrayList.add(standardList.get(i).getStandard());
                        }
                        stdAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.nostd), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddChildActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("board_id", Id);
                params.put("medium_id", mediumId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the group's current checked id instead of using checkedId; both give the same
        // button here.
        selectedId = group.getCheckedRadioButtonId();
        if (selectedId == male.getId()) {
            GenderValue = 1;

        } else {
            GenderValue = 0;
        }

    }


    /**
     * Checks fields in a fixed order (name, gender, school, board, medium, standard) and stops at
     * the first failure, marking that field with an error.
     */
    public Boolean getValidation() {
        first = ev_first.getText().toString();
        schoolname = ev_schName.getText().toString();
        // Both tests match only an empty string, so a name made only of spaces passes.
        if (first.length() == 0 || first.equals("")) {
            ev_first.setError(getResources().getString(R.string.efirst));
            ev_first.requestFocus();
            return false;
        } else if (selectedId == -1) {
            // The gender error is attached to the male button because a RadioGroup has no error
            // display of its own.
            male.setError(getResources().getString(R.string.egender));
            male.requestFocus();
            return false;
        } else if (schoolname.length() == 0 || schoolname.equals("")) {
            ev_schName.setError(getResources().getString(R.string.eschool));
            ev_schName.requestFocus();
            return false;
        } else if (ev_boardId.getSelectedItemPosition() == 0) {
            ((TextView) (TextView) ev_boardId.getSelectedView()).setError(getResources().getString(R.string.eboard));
            return false;
        } else if (ev_mediumId.getSelectedItemPosition() == 0) {
            ((TextView) (TextView) ev_mediumId.getSelectedView()).setError(getResources().getString(R.string.emedium));
            ev_mediumId.requestFocus();
            return false;
        } else if (ev_stdId.getSelectedItemPosition() == 0) {
            ((TextView) (TextView) ev_stdId.getSelectedView()).setError(getResources().getString(R.string.estd));
            ev_stdId.requestFocus();
            return false;
        } else {

            return true;
        }
    }

    /**
     * Binds views and sets up the three cascading spinners. It also opens the progress dialog that
     * the board response later closes.
     */
    private void Initialization() {
        CommanFuncation.showProgress(this);
        mainView = findViewById(R.id.mainView);
        layout_bg = findViewById(R.id.layout_bg);
        Glide.with(this)
                .load(R.drawable.login_bg)
                .into(layout_bg);
        ev_first = findViewById(R.id.ev_firstname);
        ev_boardId = findViewById(R.id.ev_boardId);
        ev_mediumId = findViewById(R.id.ev_mediumId);
        ev_stdId = findViewById(R.id.ev_standardId);
        ev_schName = findViewById(R.id.ev_schoolName);
        gender = findViewById(R.id.radioGroup);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        AddChild = findViewById(R.id.btn_add);
        back = findViewById(R.id.back);

        // Each adapter starts holding just the prompt, so the spinners show it until data arrives.
        boarArrayList.clear();
        boarArrayList.add(getResources().getString(R.string.selectboard));
        boardAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, boarArrayList);
        ev_boardId.setAdapter(boardAdapter);
        // Any board selection resets the medium and standard spinners, then fetches media only for
        // a real board.
        ev_boardId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a new board invalidates the medium and standard choices
                mediumArrayList.clear();
                mediumList.clear();
                mediumArrayList.add(getResources().getString(R.string.selectmedium));
                mediumAdapter.notifyDataSetChanged();
                ev_mediumId.setSelection(0);
                // stdAdapter is created further down in this method, so the null check skips the
                // standard reset if the listener fires before then.
                if (AddChildActivity.this.stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }
                // Only a real board whose model entry exists triggers a fetch: position 3 needs
                // boardList to hold at least 3 entries.
                if (position != 0 && boardList.size() > position - 1) {

                    CommanFuncation.showProgress(AddChildActivity.this);

                    // Progress is shown before the call and dismissed in getMedium's response or
                    // error handler.
                    getMedium(boardList.get(position - 1).getId());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mediumArrayList.clear();
        mediumArrayList.add(getResources().getString(R.string.selectmedium));
        mediumAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, mediumArrayList);
        ev_mediumId.setAdapter(mediumAdapter);
        // Changing the medium always clears the standard list, because standards depend on both
        // board and medium.
        ev_mediumId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (AddChildActivity.this.stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }
                if (position != 0) {
                    // A standards fetch needs both a real board and a real medium choice, each
                    // with a matching model entry.
                    if (ev_boardId.getSelectedItemPosition() != 0 && boardList.size() > ev_boardId.getSelectedItemPosition() - 1) {

                        // Guards against a position beyond the current media, for example if the
                        // list was just cleared by a board change.
                        if (mediumList.size() > position - 1) {
                            CommanFuncation.showProgress(AddChildActivity.this);
                            getStandard(boardList.get(ev_boardId.getSelectedItemPosition() - 1).getId(), mediumList.get(position - 1).getId());
                        }

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        stdArrayList.clear();
        stdArrayList.add(getResources().getString(R.string.selectstd));
        stdAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, stdArrayList);
        ev_stdId.setAdapter(stdAdapter);
        // Gives the back and add buttons a press-down scale to 0.97 (50 ms push, 125 ms release)
        // and routes their clicks to onClick.
        PushDownAnim.setPushDownAnimTo(back, AddChild).setScale(CommanFuncation.MODE_SCALE, 0.97f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);

        AddChild.setOnClickListener(this);
        gender.setOnCheckedChangeListener(this);
        // The starting gender comes from the checked state in the layout, since onCheckedChanged
        // only fires on later changes.
        selectedId = gender.getCheckedRadioButtonId();
        if (selectedId == male.getId()) {
            GenderValue = 1;

        } else {
            GenderValue = 0;
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_add:

                // Validation runs first because it fills first and schoolname, which the insert
                // request reads.
                if (getValidation()) {
                    InsertChildApi();
                }

                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
