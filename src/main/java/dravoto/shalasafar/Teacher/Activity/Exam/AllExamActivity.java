/*
 * Lists the teacher's exam papers for the board, medium, standard and subject stored in
 * SharedPref, fetched by a Volley POST and shown in a one-column grid through ExamAdapter.
 * onCreate loads the unfiltered list at once. The exam-type dialog changes the shared exam_type
 * field and, on OK, reloads the list with it. Deleting a paper through the adapter callback posts
 * its id and, on success, reloads with the current filter. Both requests send the stored auth and
 * api keys, and an "Unauthorized" reply clears the logged-in flag and opens LoginActivity.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.FilterActivity;
import dravoto.shalasafar.Teacher.Adapter.ExamAdapter;
import dravoto.shalasafar.Teacher.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllExamActivity extends AppCompatActivity {

    CardView add_exam;
    RecyclerView recyclerView;
    AlertDialog alertDialog;
    TextView type;
    /**
     * Filter code shared by the dialog and both loaders: "0" means All, "1" OMR and "2" Theory,
     * matching the dialog's labels. It starts at "0", so the first load is unfiltered.
     */
    String exam_type ="0";
    /**
     * Created lazily by get_all_exam_paper and reused on every reload, then stopped in onDestroy;
     * delete_exam_paper builds its own local queue instead of this one.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and setContentView, so the window is marked
        // secure before any content is drawn; it blocks screenshots and hides the screen in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        // Initialised before the first request, whose parameters are all read from SharedPref.
        SharedPref.init(AllExamActivity.this);
        recyclerView = findViewById(R.id.recyclerView);
        add_exam = findViewById(R.id.add_exam);
        type = findViewById(R.id.exam_type);

        // Loads with "0", so getParams sends no exam_type and the server receives the unfiltered
        // request.
        get_all_exam_paper(exam_type);
        add_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AllExamActivity.this , AddExamActivity.class));
                // Finishing here means the add screen replaces this one rather than sitting on top
                // of it.
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamTypeDialog();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and getParams reads this parameter. Each
     * call shows the progress dialog and builds a fresh request, and on success it swaps in a new
     * adapter over the new list.
     */
    public void get_all_exam_paper(String exam_type){
        CommanFuncation.showProgress(AllExamActivity.this);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AllExamActivity.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_exam_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject object = new JSONObject(response);
                            // A code of "1" is success. Otherwise the message is checked for
                            // "Unauthorized". getString throws if "message" is absent, which lands
                            // in the JSONException branch and shows the JSON error toast.
                            if (object.optString("code").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Exam>>() {
                                }.getType();
                                // The TypeToken keeps the generic List<Exam> type so Gson can map
                                // each element of the "result" array to an Exam.
                                List<Exam> list = gson.fromJson(object.optJSONArray("result").toString(), listType);
                                // The layout manager and adapter are replaced on every load, so
                                // after a filter change or a delete the grid shows only the
                                // freshly fetched list.
                                recyclerView.setLayoutManager(new GridLayoutManager(AllExamActivity.this, 1));
                                recyclerView.setAdapter(new ExamAdapter(AllExamActivity.this, list, new ExamAdapter.Callback() {
                                    @Override
                                    public void DeleteExam(Exam exam) {
                                        // The adapter reports which exam to remove, and only its
                                        // id is passed on to the delete request.
                                        delete_exam_paper(exam.getId());
                                    }
                                }));

                            }  else if (object.getString("message").contains("Unauthorized")) {
                                // Marks the session as logged out before opening LoginActivity,
                                // then finishes so back does not return to this list.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent i = new Intent(AllExamActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(AllExamActivity.this, "" + object.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException je) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AllExamActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(AllExamActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AllExamActivity.this,
                        "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id , ""));
                // Only "1" or "2" adds an exam_type field, so "0" is expressed by leaving it out.
                // For example, choosing Theory sends exam_type=2, while All sends no exam_type key
                // at all.
                if(exam_type.equals("1") || exam_type.equals("2")) {
                    params.put("exam_type", exam_type);
                }
                params.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                return params;
            }
        };
        // Each attempt gets a 60-second timeout, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is disabled and the queue's cache is cleared, so a reload after a delete or a
        // filter change always asks the server rather than reusing an old response.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    public void delete_exam_paper(String data_id){
        CommanFuncation.showProgress(AllExamActivity.this);
        // A new queue is created on each delete call and is separate from the field that onDestroy
        // stops.
        RequestQueue requestQueue = Volley.newRequestQueue(AllExamActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.delete_exam_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject object = new JSONObject(response);
                            if (object.optString("code").equals("1")) {
                                Toast.makeText(AllExamActivity.this, "" + object.optString("message"), Toast.LENGTH_SHORT).show();
                                // Reloads with the field exam_type, so the filter last chosen in
                                // the dialog stays applied after a delete.
                                get_all_exam_paper(exam_type);
                            }  else if (object.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent i = new Intent(AllExamActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(AllExamActivity.this, "" + object.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException je) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AllExamActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(AllExamActivity.this, getResources().getString(R.string.somthingwrong), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AllExamActivity.this,
                        "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("data_id", data_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the filter dialog from dialog_exam_type. Picking a radio button updates exam_type and
     * the label at once, before OK is pressed. Close only dismisses, so a changed choice stays in
     * the field and is used by the next reload, such as the one after a delete.
     */
    public void ExamTypeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllExamActivity.this, R.style.CustomDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exam_type, null);
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup);
        RadioButton all = (RadioButton) dialogView.findViewById(R.id.all);
        RadioButton omr = (RadioButton) dialogView.findViewById(R.id.omr);
        RadioButton theory = (RadioButton) dialogView.findViewById(R.id.theory);
        Button close = (Button) dialogView.findViewById(R.id.iv_close);
        Button ok = (Button) dialogView.findViewById(R.id.iv_ok);


        // Pre-checks the radio button and sets the label to match the current filter. This runs
        // before the change listener is attached, so it does not re-enter that listener.
        if (exam_type.equals("0")) {
            all.setChecked(true);
            type.setText("All");
        }else if(exam_type.equals("1")){
            omr.setChecked(true);
            type.setText("OMR");
        }else if(exam_type.equals("2")){
            theory.setChecked(true);
            type.setText("Theory");
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == all.getId()) {
                    exam_type = "0";
                    type.setText("All");
                } else if (i == omr.getId()) {
                    exam_type = "1";
                    type.setText("OMR");
                }else if (i == theory.getId()) {
                    exam_type = "2";
                    type.setText("Theory");
                }
            }
        });
        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        // The buttons belong to the inflated view, so wiring them after show() still works. OK
        // reloads with the chosen filter and then closes the dialog.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_all_exam_paper(exam_type);
                alertDialog.dismiss();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue is null only if get_all_exam_paper never ran. Stopping it halts dispatch of
        // pending list requests once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back, including the iv_back button that calls this method, always opens FilterActivity
        // and finishes this screen instead of popping the back stack.
        startActivity(new Intent(AllExamActivity.this , FilterActivity.class));
        finish();
    }
}
