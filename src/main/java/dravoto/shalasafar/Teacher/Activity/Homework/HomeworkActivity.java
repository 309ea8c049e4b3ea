/*
 * Lists a teacher's homework for the stored board, medium, standard and subject, optionally
 * filtered to one day, and leads to screens for adding or editing entries. onCreate reads the
 * "subject", "date" and "print_date" extras, sets the header and date label, and calls
 * get_all_Homwork. That method POSTs the stored credentials and ids and binds the returned list to
 * the RecyclerView. Picking a day in SelectDate fetches again for that day, and adding, editing
 * and going back each start another screen and finish this one. The incoming extras are passed on
 * unchanged to the add and edit screens.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.DashboardActivity;
import dravoto.shalasafar.Teacher.Adapter.HomeworkAdapter;
import dravoto.shalasafar.Teacher.Model.AllHomework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkActivity extends AppCompatActivity {
    ImageView iv_back;
    RecyclerView recyclerView;
    CardView addHomework;
    TextView date, title;

    /**
     * Kept as a field so the OK and Cancel button listeners can read the picker's values and
     * dismiss it.
     */
    private DatePickerDialog dDatePickerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate, so the window is treated as secure, which
        // blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_homework);
        // Runs before get_all_Homwork is called below, whose getParams reads stored ids through
        // SharedPref.read.
        SharedPref.init(this);
        date = findViewById(R.id.date);
        CommanFuncation.addActivities("HomeworkActivityT", this);
        recyclerView = findViewById(R.id.recyclerView);
        addHomework = findViewById(R.id.uploadImage);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        iv_back = findViewById(R.id.iv_back);
        title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("subject"));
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

        // With no "date" extra, the label reads "By Date" and an empty string is passed, which
        // getParams leaves out, so the server gets no date filter. Otherwise the display form goes
        // on the label and the "date" extra is sent as the filter.
        if (getIntent().getStringExtra("date") == null) {
            date.setText("By Date");
            get_all_Homwork("");

        } else {
            date.setText(getIntent().getStringExtra("print_date"));
            get_all_Homwork(getIntent().getStringExtra("date"));

        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the three incoming extras on unchanged and finishes this screen, so it is
                // not left on the back stack.
                Intent intent = new Intent(HomeworkActivity.this, AddHWActivity.class)
                        .putExtra("subject", getIntent().getStringExtra("subject"))
                        .putExtra("print_date", getIntent().getStringExtra("print_date"))
                        .putExtra("date", getIntent().getStringExtra("date"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts DashboardActivity and finishes this screen rather than popping the
        // back stack.
        startActivity(new Intent(HomeworkActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * Opens a date picker set to today; on OK it fetches homework for the picked day and writes
     * the display form into the given label.
     */
    public void SelectDate(TextView date) throws ParseException {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        try {
            // The listener is null, so the picker reports nothing by itself; the OK button set
            // below reads year, month and day straight from the DatePicker.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, mYear, mMonth, mDay);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months count from 0, hence the +1. Day and month are padded to
                    // two digits: day 7 with picker month 2 gives "07" and "03". The label gets
                    // day-month-year and the request gets year-month-day.
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String dayText = "0";
                    if (day > 9) {
                        dayText = "" + day;
                    } else {
                        dayText = "0" + day;
                    }
                    String monthText = "0";
                    if (month > 9) {
                        monthText = "" + month;
                    } else {
                        monthText = "0" + month;
                    }
                    date.setText(dayText + "-" + monthText + "-" + year);
                    String date1 = year + "-" + monthText + "-" + dayText;
                    get_all_Homwork(date1);
                }
            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dDatePickerDialog.dismiss();
                        }
                    });
            dDatePickerDialog.show();
        } catch (Exception e1) {

        }

    }

    /**
     * Fetches homework submitted by the current user for the stored ids, adding a "date" filter
     * only when date is non-empty and not the "By Date" label. The progress indicator shown first
     * is dismissed on every response and error path.
     */
    public void get_all_Homwork(String date) {
        CommanFuncation.showProgress(HomeworkActivity.this);
        // A new queue is built for each call, its cache is cleared and caching is off for the
        // request, so each fetch goes to the server.
        RequestQueue requestQueue = Volley.newRequestQueue(HomeworkActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_homework, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jObj = new JSONObject(response);
                    // Only code "1" is handled; with any other code the progress is dismissed and
                    // the current list stays as it was. With code "1" and an empty result, an
                    // "Unauthorized" message sets IS_LOGGED_IN to "false" and opens login. Any
                    // other message clears the list and shows "No data found".
                    if (jObj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        // TypeToken carries the generic List<AllHomework> type to Gson, which type
                        // erasure would otherwise lose.
                        Type listType = new TypeToken<List<AllHomework>>() {
                        }.getType();
                        final List<AllHomework> submitdata1 = gson.fromJson(jObj.optJSONArray("result").toString(), listType);
                        if (submitdata1.size() > 0) {
                            RecyclerView.Adapter adapter = new HomeworkAdapter(HomeworkActivity.this, submitdata1,
                                    new HomeworkAdapter.callback() {
                                        @Override
                                        public void showDetail(AllHomework list) {
                                            // Opens EditHWActivity with the tapped AllHomework as
                                            // the "list" extra plus the same three filter extras,
                                            // then finishes this screen.
                                            startActivity(new Intent(HomeworkActivity.this, EditHWActivity.class)
                                                    .putExtra("list", list)
                                                    .putExtra("subject", getIntent().getStringExtra("subject"))
                                                    .putExtra("print_date", getIntent().getStringExtra("print_date"))
                                                    .putExtra("date", getIntent().getStringExtra("date")));
                                            finish();
                                        }
                                    }
                            );
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (jObj.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent loginIntent = new Intent(HomeworkActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();
                            } else {
                                recyclerView.setAdapter(null);
                                Toast.makeText(HomeworkActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    // A JSONException, such as a missing "code" or "message" key, ends in the
                    // generic JSON-error toast.
                    CommanFuncation.tostMessage(HomeworkActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(HomeworkActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("auth_key", SharedPref.getStringValue(HomeworkActivity.this, "auth_key", ""));
                param.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                param.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                param.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                param.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                param.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                param.put("submitted_by", SharedPref.read(SharedPref.USER_ID, ""));

                // Runs when Volley builds the request body, using the date string captured when
                // get_all_Homwork was called.
                if (!date.equals("By Date") && date.length() != 0) {
                    param.put("date", date);
                }
                return param;
            }
        };
        int socketTimeout = 60000;
        // Each attempt times out after 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
