/*
 * Runs a cascading filter screen in which a teacher picks board, medium, standard and subject, and
 * for some modes also a date and an exam, and then opens one of several follow-up screens.
 * onCreate shows a progress dialog and loads boards. Each spinner pick clears the spinners below
 * it and POSTs a request for the next level, and each response refills that level's adapter. A
 * subject pick writes its ids to SharedPref, and the exam request reads them from there, so a
 * subject must be chosen before exams can load. The static tag, read from the launching intent,
 * decides which extra fields appear, what validation requires and which screen OK opens.
 */
package dravoto.shalasafar.Teacher.Activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.ModelData.GetBoard;
import dravoto.shalasafar.ModelData.GetMedium;
import dravoto.shalasafar.ModelData.GetStandard;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.Exam.AllExamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.CheckExamActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.HomeworkActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.StuHomeworkListActivity;
import dravoto.shalasafar.Teacher.Model.Exam;
import dravoto.shalasafar.Teacher.Model.GetSubject;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every spinner adapter wraps a string list whose index 0 is a "select" placeholder, so spinner
 * position p matches model list index p - 1. For example, the second real board sits at position 2
 * and is boardList.get(1).
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout mainView;
    ImageView back, layout_bg;
    Button ok;
    /**
     * title keeps the subject name from the last subject pick. Exam_id starts at "0" and exam_type
     * at null, and both change only when a real exam row is picked.
     */
    String title = null,Exam_id="0",exam_type;
    TextView date;
    RelativeLayout five;
    RequestQueue requestQueue;
    /**
     * Spinners for board, medium, standard, subject and exam, in the order the cascade fills them.
     */
    AppCompatSpinner ev_boardId, ev_mediumId, ev_stdId, ev_subId,exam_id;
    /**
     * The display lists below are handed to the adapters and then changed in place, so a refill
     * only needs notifyDataSetChanged and never a new adapter.
     */
    ArrayList<String> boarArrayList = new ArrayList<String>();
    ArrayList<String> mediumArrayList = new ArrayList<String>();
    ArrayList<String> stdArrayList = new ArrayList<String>();
    ArrayList<String> subArrayList = new ArrayList<String>();
    ArrayList<String> examArrayList = new ArrayList<String>();
    /**
     * The model lists hold the parsed server rows in the same order as the display lists minus the
     * placeholder, and the listeners read ids from them. The response handlers replace each with
     * the list Gson returns.
     */
    List<GetBoard> boardList = new ArrayList<GetBoard>();
    List<GetMedium> mediumList = new ArrayList<GetMedium>();
    List<GetStandard> standardList = new ArrayList<GetStandard>();
    List<GetSubject> subjectList = new ArrayList<GetSubject>();
    List<Exam> examList = new ArrayList<>();
    private DatePickerDialog dDatePickerDialog;
    ArrayAdapter<String> boardAdapter;
    ArrayAdapter<String> mediumAdapter;
    ArrayAdapter<String> stdAdapter;
    ArrayAdapter<String> subjectAdapter;
    ArrayAdapter<String> examAdapter;
    /**
     * tag is static, so its value outlives this activity instance. When a later launch has no
     * "tag" extra, the value from the previous launch is used. The values handled are "0" to "3",
     * and anything else falls through to the homework screen.
     */
    public static String tag="0";
    /**
     * Stays empty until the date dialog's OK is pressed, and is then held as year-month-day with
     * zero-padded month and day. Checking its length tells whether a date has been chosen.
     */
    String dateSelection = "";

    @Override
    public void onBackPressed() {

        // Back always opens DashboardActivity and closes this screen, rather than returning to
        // whatever screen launched the filter.
        startActivity(new Intent(FilterActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no more queued requests are processed after
        // the activity is torn down. The queue may still be null if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view exists, so screenshots and screen recording
        // of this window are blocked from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // SharedPref is initialised before any request is built, because every request reads its
        // parameters from it and the subject listener writes to it.
        SharedPref.init(this);
        CommanFuncation.addActivities("FilterActivity", this);
        // Initialization must come first: it creates the adapters the board response notifies and
        // opens the progress dialog that response dismisses.
        Initialization();
        getBoard();

    }

    //***make volly for get board
    public void getBoard() {
        // The queue is created on the first call and reused. Volley delivers responses on the main
        // thread, where the adapters are updated.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // POSTs auth_key only and fills the board spinner with the returned rows.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.getAllboard, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is dismissed on every outcome, here, in the catch block
                    // and in the error listener, so it never stays on screen after a reply.
                    CommanFuncation.dismissProgress();
                    JSONObject jsonobject = new JSONObject(response);
                    // A code of "1" is the only success. Any other code shows a toast and leaves
                    // the spinner's current contents unchanged.
                    if (jsonobject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GetBoard>>() {
                        }.getType();
                        // The placeholder is re-added first so that position 0 stays "select" and
                        // the p - 1 mapping to boardList still holds after the refill.
                        boarArrayList.clear();
                        boarArrayList.add(getResources().getString(R.string.selectboard));
                        // If "result" is absent, getJSONArray throws JSONException, which the
                        // catch below turns into a JSON error toast.
                        boardList = gson.fromJson(jsonobject.getJSONArray("result").toString(), type);
                        for (int i = 0; i < boardList.size(); i++) {
                            boarArrayList.add(boardList.get(i).getBoard());
                        }
                        // The adapter was built on this same list object, so notifying it is
                        // enough to redraw the spinner with the new rows.
                        boardAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.noboard), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.somthingwrong),false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                return params;
            }
        };
        // Each attempt waits up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off for this request and the queue cache is cleared before it is
        // added, so every call goes to the server rather than returning a stored reply.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    //*** make volley for get exam
    public void getExam(String dateSelection){
        if (requestQueue == null) requestQueue= Volley.newRequestQueue(this);
        StringRequest jsonObjectRequest =new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.get_all_exam_paper, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonobject =new JSONObject(response);
                    if(jsonobject.getString("code").equals("1")){
                        Gson gson =new Gson();
                        Type type =new TypeToken<List<Exam>>(){}.getType();
                        // A successful reply rebuilds the exam list behind the placeholder and
                        // moves the spinner back to position 0, so the user has to pick an exam
                        // from the new list.
                        examArrayList.clear();
                        examArrayList.add(getResources().getString(R.string.selectexam));
                        examList =gson.fromJson(jsonobject.getJSONArray("result").toString(),type);
                        for(int i=0;i< examList.size();i++){
                            examArrayList.add(examList.get(i).getTitle());
                        }
                        examAdapter.notifyDataSetChanged();
                        exam_id.setSelection(0);
                    }else{
                        // A failed lookup still empties the exam spinner down to its placeholder,
                        // so for tag "3" validation keeps OK blocked until a date with exams is
                        // chosen.
                        examArrayList.clear();
                        examArrayList.add(getResources().getString(R.string.selectexam));
                        examList.clear();
                        examAdapter.notifyDataSetChanged();
                        exam_id.setSelection(0);
                        // The exam request runs after date and subject picks, but its failures are
                        // reported only for tag "3", where the exam spinner is shown. Other tags
                        // fetch silently.
                        if (tag.equals("3")){
                            CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.examtoast),false);
                        }

                    }
                }catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    // A malformed reply is reported only in tag "3" mode, like the other exam
                    // failures.
                    if (tag.equals("3")){
                        CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.jsonerror),false);
                    }

                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                if(tag.equals("3"))
                {
                CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.somthingwrong),false);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params =new HashMap<String, String>();
                // The ids below are read from SharedPref as they stand when the request runs, not
                // from the spinners. "date" uses the method parameter, which shadows the field of
                // the same name.
                params.put("auth_key",SharedPref.getStringValue(FilterActivity.this,"auth_key",""));
                params.put("api_key",SharedPref.read(SharedPref.USER_API_KEY,""));
                params.put("board_id",SharedPref.read(SharedPref.board_id,""));
                params.put("medium_id",SharedPref.read(SharedPref.medium_id,""));
                params.put("standard_id",SharedPref.read(SharedPref.standard_id,""));
                params.put("subject_id",SharedPref.read(SharedPref.subject_id,""));
                // submit_by is the logged-in user's id, so only that user's exam papers are
                // requested.
                params.put("submit_by",SharedPref.read(SharedPref.USER_ID,""));
                params.put("date",dateSelection);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    //***make volly for get medium
    public void getMedium(String boardId) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.getAllMedium, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonobject = new JSONObject(response);
                    // On any code other than "1", a "no medium" toast is shown. The medium spinner
                    // keeps the placeholder-only list the board listener has just set.
                    if (jsonobject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GetMedium>>() {
                        }.getType();
                        // Rebuilt with the placeholder at index 0 so that medium position p maps
                        // to mediumList index p - 1.
                        mediumArrayList.clear();
                        mediumArrayList.add(getResources().getString(R.string.selectmedium));
                        mediumList = gson.fromJson(jsonobject.getJSONArray("result").toString(), type);
                        for (int i = 0; i < mediumList.size(); i++) {
                            mediumArrayList.add(mediumList.get(i).getMedium());
                        }
                        mediumAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.nomedium), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.jsonerror), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.somthingwrong),false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // board_id is the id captured when the request was built, so a board pick made
                // while this request is in flight does not change what is sent.
                params.put("board_id",boardId );
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    //***make volly for get standered
    public void getStandard(String boardId, String mediumId) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.getAllstandard, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonobject = new JSONObject(response);
                    // Success rebuilds stdArrayList behind its placeholder. Any other code shows a
                    // "no standard" toast and leaves the spinner as the medium listener reset it.
                    if (jsonobject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GetStandard>>() {
                        }.getType();
                        stdArrayList.clear();
                        stdArrayList.add(getResources().getString(R.string.selectstd));
                        standardList = gson.fromJson(jsonobject.getJSONArray("result").toString(), type);
                        for (int i = 0; i < standardList.size(); i++) {
                            stdArrayList.add(standardList.get(i).getStandard());
                        }
                        stdAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.nostd), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.jsonerror), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.somthingwrong),false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // Both ids come from the model lists at the spinner positions read when the medium
                // was picked.
                params.put("board_id",boardId );
                params.put("medium_id", mediumId);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    //***make volley for get subject
    public void getSubject(String boardId, String mediumId, String standardId) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.get_all_subjectlist, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonobject = new JSONObject(response);
                    if (jsonobject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GetSubject>>() {
                        }.getType();
                        subArrayList.clear();
                        subArrayList.add(getResources().getString(R.string.selectsubject));
                        // Each GetSubject row carries its own board, medium and standard ids, and
                        // the subject listener later saves those to SharedPref.
                        subjectList = gson.fromJson(jsonobject.getJSONArray("result").toString(), type);
                        for (int i = 0; i < subjectList.size(); i++) {
                            subArrayList.add(subjectList.get(i).getSubject_name());
                        }
                        subjectAdapter.notifyDataSetChanged();
                    } else {
                        CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.nosub), false);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(FilterActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(FilterActivity.this,getResources().getString(R.string.somthingwrong),false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                // The api_key is read from SharedPref under USER_API_KEY, with an empty string if
                // it is unset.
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id",boardId );
                params.put("medium_id", mediumId);
                params.put("standard_id", standardId);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    //***validate spinner
    public Boolean getValidation() {
        if (ev_boardId.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) ev_boardId.getSelectedView();
            errorText.setError(getResources().getString(R.string.eboard));
            return false;
        }
        if (ev_mediumId.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) ev_mediumId.getSelectedView();
            errorText.setError(getResources().getString(R.string.emedium));
            ev_mediumId.requestFocus();
            return false;
        }
        if (ev_stdId.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) ev_stdId.getSelectedView();
            errorText.setError(getResources().getString(R.string.estd));
            ev_stdId.requestFocus();
            return false;
        }
        if (ev_subId.getSelectedItemPosition() == 0) {
            TextView errorText = (TextView) ev_subId.getSelectedView();
            errorText.setError(getResources().getString(R.string.esub));
            ev_subId.requestFocus();
            return false;
        }
        // Date and exam are required only in tag "3". Tag "1" checks the date itself in onClick,
        // and tags "0" and "2" need neither.
        if (tag.equals("3")){
            // The date field's text stays empty until the dialog's OK button writes a formatted
            // date into it.
            if (date.length()==0){
                date.setError(getResources().getString(R.string.edate));
                date.requestFocus();
                return false;
            }
            if (exam_id.getSelectedItemPosition() == 0) {
                TextView errorText = (TextView) exam_id.getSelectedView();
                errorText.setError(getResources().getString(R.string.eexam));
                exam_id.requestFocus();
                return false;
            }
        }
        return true;
    }

    //*** declare
    private void Initialization() {
        date = (TextView) findViewById(R.id.date);
        five = (RelativeLayout) findViewById(R.id.five);
        // The extra replaces the static tag only when present; otherwise the tag from the previous
        // launch carries over.
        if (getIntent().getStringExtra("tag") != null) {
            tag = getIntent().getStringExtra("tag");
        }
        // Tag "2" hides the date field, and the "five" layout is visible only for tag "3".
        if (tag.equals("2")) {
            date.setVisibility(View.GONE);
        }
        if (tag.equals("3")) {
            five.setVisibility(View.VISIBLE);
        } else {
            five.setVisibility(View.GONE);
        }

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // This progress dialog stays up until the first board reply or error dismisses it.
        CommanFuncation.showProgress(FilterActivity.this);
        mainView=(RelativeLayout)findViewById(R.id.mainView);
        layout_bg = (ImageView) findViewById(R.id.layout_bg);
        Glide.with(this).load(R.drawable.login_bg).into(layout_bg);
        ev_boardId = (AppCompatSpinner) findViewById(R.id.ev_boardId);
        ev_mediumId = (AppCompatSpinner) findViewById(R.id.ev_mediumId);
        ev_stdId = (AppCompatSpinner) findViewById(R.id.ev_standardId);
        ev_subId = (AppCompatSpinner) findViewById(R.id.ev_subId);
        exam_id =(AppCompatSpinner) findViewById(R.id.exam_id);

        ok = (Button) findViewById(R.id.btn_add);
        back = (ImageView) findViewById(R.id.back);


        // Each adapter starts with only its placeholder, so until the matching reply arrives
        // position 0 is the only position that exists.
        boarArrayList.clear();
        boarArrayList.add(getResources().getString(R.string.selectboard));
        boardAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, boarArrayList);
        ev_boardId.setAdapter(boardAdapter);
        // Runs on every board pick, including the initial position-0 callback the spinner fires
        // after layout. By then all adapters set later in this method exist, so mediumAdapter is
        // non-null here. The callback resets medium and standard to their placeholders before any
        // new fetch.
        ev_boardId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                mediumArrayList.clear();
                mediumList.clear();
                mediumArrayList.add(getResources().getString(R.string.selectmedium));
                mediumAdapter.notifyDataSetChanged();
                ev_mediumId.setSelection(0);
                if (stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }

                if (position != 0) {
                    // The size check makes sure boardList still has a row for the picked position
                    // before position - 1 is used. For example, position 3 needs at least 3 boards
                    // and uses boardList.get(2).
                    if (boardList.size() > (position - 1)) {
                        CommanFuncation.showProgress(FilterActivity.this);
                        getMedium(boardList.get(position - 1).getId());
                    }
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
        ev_mediumId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Clearing the standards first means a medium change never leaves standards from
                // the previous medium in the list.
                if (stdAdapter != null) {
                    stdArrayList.clear();
                    standardList.clear();
                    stdArrayList.add(getResources().getString(R.string.selectstd));
                    stdAdapter.notifyDataSetChanged();
                    ev_stdId.setSelection(0);
                }
                // A standard fetch needs a real board pick as well as a real medium. Both ids are
                // read through the same p - 1 offset: board position 2 with medium position 1
                // sends boardList.get(1) and mediumList.get(0).
                if (position != 0 && (ev_boardId.getSelectedItemPosition() != 0 && boardList.size() > (ev_boardId.getSelectedItemPosition() - 1))) {
                    if (mediumList.size() > (position - 1)) {
                        CommanFuncation.showProgress(FilterActivity.this);
                        getStandard(boardList.get(ev_boardId.getSelectedItemPosition() - 1).getId(), mediumList.get((position - 1)).getId());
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
        ev_stdId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A standard pick clears the subjects, so getValidation cannot accept a subject
                // that belonged to another standard.
                if (subjectAdapter != null) {
                    subArrayList.clear();
                    subjectList.clear();
                    subArrayList.add(getResources().getString(R.string.selectsubject));
                    subjectAdapter.notifyDataSetChanged();
                    ev_subId.setSelection(0);
                }
                // The subject request takes its board, medium and standard ids from the current
                // spinner positions, each shifted by one.
                if (position != 0 && (ev_boardId.getSelectedItemPosition() != 0 && boardList.size() > (ev_boardId.getSelectedItemPosition() - 1))
                        && mediumList.size() > (ev_mediumId.getSelectedItemPosition() - 1)) {
                    if (standardList.size() > (position - 1)) {
                        CommanFuncation.showProgress(FilterActivity.this);
                        getSubject(boardList.get(ev_boardId.getSelectedItemPosition() - 1).getId(), mediumList.get(ev_mediumId.getSelectedItemPosition() - 1).getId(), standardList.get((position - 1)).getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subArrayList.clear();
        subArrayList.add(getResources().getString(R.string.selectsubject));
        subjectAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, subArrayList);
        ev_subId.setAdapter(subjectAdapter);
        ev_subId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A real subject pick saves all four ids from the subject row itself into
                // SharedPref and keeps its name in title. getExam and the screens opened from
                // onClick can then use them. The progress dialog is opened and closed around these
                // synchronous writes.
                if (position != 0 && (ev_boardId.getSelectedItemPosition() != 0 && boardList.size() > (ev_boardId.getSelectedItemPosition() - 1))
                        && mediumList.size() > (ev_mediumId.getSelectedItemPosition() - 1)
                        && standardList.size() > (ev_stdId.getSelectedItemPosition() - 1)) {
                    CommanFuncation.showProgress(FilterActivity.this);
                    GetSubject model = subjectList.get(position - 1);
                    title = model.getSubject_name();
                    SharedPref.write(SharedPref.board_id, model.getBoard_id());
                    SharedPref.write(SharedPref.medium_id, model.getMedium_id());
                    SharedPref.write(SharedPref.standard_id, model.getStandard_id());
                    SharedPref.write(SharedPref.subject_id, model.getId());
                    CommanFuncation.dismissProgress();
                    // If a date was picked before this subject, exams are fetched now with the
                    // saved ids; otherwise the date dialog starts the fetch later.
                    if (dateSelection.length() > 0) {
                        getExam(dateSelection);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //*** select exam
        examArrayList.clear();
        examArrayList.add(getResources().getString(R.string.selectexam));
        examAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, examArrayList);
        exam_id.setAdapter(examAdapter);
        exam_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real exam pick records the exam's id and type for the tag "3" launch only
                // after checks that the spinners above still have matching rows. Position 0 leaves
                // the previous values in place.
                if (i != 0 && (ev_subId.getSelectedItemPosition()!=0) && boardList.size() > (ev_boardId.getSelectedItemPosition() - 1))
                {
                    if (mediumList.size() > (ev_mediumId.getSelectedItemPosition() - 1)){
                        if (standardList.size() > (ev_stdId.getSelectedItemPosition() - 1)){
                            if (subjectList.size() > (ev_subId.getSelectedItemPosition() - 1)){
                                CommanFuncation.showProgress(FilterActivity.this);
                                Exam model = examList.get(i-1);
                                Exam_id = model.getId();
                                exam_type =model.getExamType();
                                CommanFuncation.dismissProgress();
                            }
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // PushDownAnim gives back and OK a press-scale animation to 0.97 and routes their clicks
        // to this activity's onClick.
        PushDownAnim.setPushDownAnimTo(back, ok)
                .setScale(CommanFuncation.MODE_SCALE, 0.97F)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(this);

        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (getValidation()) {
                    if (getIntent().getStringExtra("tag") != null) {
                        tag = getIntent().getStringExtra("tag");
                    }
                    if (tag.equals("0")) {
                        tag ="0";
                        Intent in = new Intent(FilterActivity.this, HomeworkActivity.class);
                        in.putExtra("subject", title);
                        // For homework, the date is optional and is sent in two forms: "date" in
                        // year-month-day for queries and "print_date" as the day-month-year text
                        // shown on screen.
                        if(dateSelection.length()>0)
                        {
                            in.putExtra("date",dateSelection);
                            in.putExtra("print_date",date.getText().toString());
                        }

                        startActivity(in);
                        finish();

                    }else if (tag.equals("1")){
                        tag ="1";
                        // Tag "1" needs a date, but getValidation checks dates only for tag "3",
                        // so the check is made here. Without a date the screen stays open with an
                        // error on the date field.
                        if(date.getText().toString().length()!=0)
                        {
                            Intent in = new Intent(FilterActivity.this, StuHomeworkListActivity.class);
                            in.putExtra("subject", title);
                            in.putExtra("date",dateSelection);
                            in.putExtra("print_date",date.getText().toString());

                            startActivity(in);
                            finish();
                        }
                        else
                        {
                            date.setError("Please select date");
                            date.requestFocus();
                        }
                      }else if (tag.equals("2")){
                        tag ="2";
                        Intent in = new Intent(FilterActivity.this, AllExamActivity.class);
                        // The exam list screen gets the fixed subject "Exam" rather than the
                        // picked subject's name; the picked ids are already in SharedPref.
                        in.putExtra("subject","Exam");
                        startActivity(in);
                        finish();

                    }else if (tag.equals("3")){
                        tag ="3";
                        Intent in = new Intent(FilterActivity.this, CheckExamActivity.class);
                        // Exam_id is "0" and exam_type is null only if no exam row was ever
                        // picked, but getValidation blocks tag "3" until an exam is chosen.
                        in.putExtra("exam_id",Exam_id);
                        in.putExtra("exam_type",exam_type);
                        startActivity(in);
                        finish();

                    } else {
                        Intent in = new Intent(FilterActivity.this, HomeworkActivity.class);
                        in.putExtra("subject", title);
                        if(dateSelection.length()>0)
                        {
                            in.putExtra("date",dateSelection);
                            in.putExtra("print_date",date.getText().toString());
                        }

                        startActivity(in);
                        finish();
                    }
                }
                break;
            case R.id.back:
                // The back button follows the same route as the system back key, to the dashboard.
                onBackPressed();
                break;
        }
    }

    //***date select********

    public void SelectDate(final TextView date) throws ParseException {
        Calendar calander = Calendar.getInstance();
        int year = calander.get(Calendar.YEAR);
        int month = calander.get(Calendar.MONTH);
        int day = calander.get(Calendar.DAY_OF_MONTH);
        try {
            dDatePickerDialog = new DatePickerDialog(FilterActivity.this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int year = dDatePickerDialog.getDatePicker().getYear();
                            // DatePicker months count from zero, hence the + 1. For example, month
                            // index 2 becomes 3 and is padded to "03", and day 7 is padded to
                            // "07".
                            int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                            int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                            String day_str = "";
                            String month_str = "";
                            String year_str = "" + year;
                            if (day > 9) {
                                day_str = "" + day;
                            } else {
                                day_str = "0" + day;
                            }
                            if (month > 9) {
                                month_str = "" + month;
                            } else {
                                month_str = "0" + month;
                            }
                            // The field shows day-month-year, while dateSelection holds
                            // year-month-day for the server. Both strings are built from the same
                            // padded parts.
                            date.setText(day_str + "-" + month_str + "-" +year_str );
                            dateSelection = year+"-"+month_str+"-"+day_str;
                            // The exam query sends the board, medium, standard and subject ids
                            // saved in SharedPref at the last subject pick, so it runs here only
                            // while a subject is chosen; a later subject pick fetches again.
                            if (ev_subId.getSelectedItemPosition() != 0) {
                                getExam(dateSelection);
                            }


                        }
                    });
            // Cancel only closes the dialog, so the field and dateSelection keep whatever date was
            // picked before.
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dDatePickerDialog.dismiss();
                        }
                    });
            dDatePickerDialog.show();
        } catch (Exception e) {
        }
    }

}
