/*
 * Shows one student's submission for a homework, taken from the serialized Homework.Other in the
 * "list" extra, and lets the teacher mark it and post the result. onCreate fills the text fields
 * and splits the comma-separated teacher images and student files into lists. Teacher images
 * appear in a paged ViewPager with a page counter, student files in a horizontal RecyclerView, and
 * a video link appears when one exists. Tapping a student file calls setImage, which opens
 * CheckHomeworkActivity for result 123; onActivityResult then replaces studentList1, which the
 * submit button joins and sends through update_homework_check. A parsed server reply returns to
 * StuHomeworkListActivity with the filter extras, unless it reports an unauthorized session.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Adapter.Sliding_PagerAdapter;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Teacher.Adapter.RecyclerAdapter;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncompleteDtailActivity extends AppCompatActivity implements RecyclerAdapter.Callback {
    /**
     * The record on display; submit, the video click and setImage read its ids, child id, name and
     * video URL again later.
     */
    Homework.Other incompleted;
    ImageView iv_back;
    TextView textView1, textView2, textView4, textView5, student;
    EditText textView3;
    TextView teacher, pageNo, subjectname;
    ViewPager viewPager;
    RecyclerView recyclerView;
    /**
     * teacherList and studentList hold the fixed-size lists from Arrays.asList; the copies ending
     * in 1 are the mutable lists that the adapters and submit use.
     */
    List<String> teacherList = new ArrayList<>();
    List<String> teacherList1 = new ArrayList<>();
    List<String> studentList = new ArrayList<>();
    List<String> studentList1 = new ArrayList<>();
    RadioGroup radioGroup;
    RadioButton c, i;
    /**
     * Defaults to "4", the value the c button sets, so submitting without touching the radio group
     * sends "4"; the i button sets "3".
     */
    String status = "4";
    LinearLayout ll_submitted_view, submit;
    boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_detail);
        SharedPref.init(IncompleteDtailActivity.this);
        CommanFuncation.addActivities("IncompleteDtailActivityT", this);
        incompleted = (Homework.Other) getIntent().getSerializableExtra("list");
        viewPager = findViewById(R.id.viewpager);
        c = findViewById(R.id.c);
        i = findViewById(R.id.i);
        recyclerView = findViewById(R.id.recyclerView);
        radioGroup = findViewById(R.id.radioGroup);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        teacher = findViewById(R.id.teacher);
        pageNo = findViewById(R.id.pageNo);
        student = findViewById(R.id.student);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        TextView name = findViewById(R.id.name);

        TextView std = findViewById(R.id.std);
        name.setText(incompleted.getName().toUpperCase());
        subjectname = findViewById(R.id.subjectname);
        submit = findViewById(R.id.submit);

        subjectname.setText(incompleted.getSubject_name());
        textView1.setText(incompleted.getTitle());
        textView2.setText(incompleted.getDescription());
        textView3.setText(incompleted.getNote());
        textView4.setText(incompleted.getIssue_date());
        textView5.setText(incompleted.getSubmit_date());
        // Splitting an empty image string gives one empty element: "" becomes [""] with size 1,
        // which the check further down turns into an empty list, while "a,b" gives two entries.
        teacherList = Arrays.asList(incompleted.getImage().split(","));
        teacherList1.addAll(teacherList);
        // With no file, the "nohw" text is shown and studentList1 stays empty, so submit sends no
        // media.
        if (incompleted.getFile() != null) {
            studentList = Arrays.asList(incompleted.getFile().split(","));
            studentList1.addAll(studentList);
        } else {
            student.setText(getResources().getString(R.string.nohw));
        }
        submit.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == c.getId()) {
                    status = "4";
                } else if (checkedId == i.getId()) {
                    status = "3";
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // studentList1 is read at click time, so the list sent is the current one,
                // including one replaced by onActivityResult. An empty list leaves images as "",
                // and update_homework_check then omits "media".
                String images = "";
                if (studentList1.size() > 0) {
                    images = TextUtils.join(",", studentList1);
                }
                update_homework_check(incompleted.getId(), incompleted.getHomework_id(), status, textView3.getText().toString(), images);
            }
        });
        // Both checks treat a list whose first entry is empty as empty, which removes the single
        // blank element produced by splitting an empty string.
        if (teacherList1.size() > 0) {
            if (teacherList1.get(0).length() < 1) {
                teacherList1 = new ArrayList<>();
            }
        }
        if (studentList1.size() > 0) {
            if (studentList1.get(0).length() < 1) {
                studentList1 = new ArrayList<>();
            }
        }
        // Hidden when there are no teacher images, but shown again below if student files exist.
        if (teacherList1.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else if (teacherList1.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            Sliding_PagerAdapter adapter = new Sliding_PagerAdapter(IncompleteDtailActivity.this, teacherList1, new Sliding_PagerAdapter.Callback() {
                @Override
                public void ShowFullImage(String imageUrl) {
                    Intent intent = new Intent(IncompleteDtailActivity.this, SeeFullImage.class);
                    intent.putExtra("image_url", imageUrl);
                    // The full-image viewer is started with code 125, which onActivityResult does
                    // not handle, so its result has no effect here.
                    startActivityForResult(intent, 125);
                }
            });
            viewPager.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (studentList1.size() == 0) {
            student.setVisibility(View.VISIBLE);
            student.setText(getResources().getString(R.string.nohw));

        } else if (studentList1.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            RecyclerAdapter adapter = new RecyclerAdapter(this, studentList1, this);
            recyclerView.setAdapter(adapter);
        }
        // The counter starts at "1 / n" only when there are at least two teacher images; otherwise
        // it is hidden. With three images, selecting page index 1 later shows "2 / 3" through
        // onPageSelected.
        if (isFirst) {
            if (teacherList1.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + teacherList1.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + teacherList1.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TextView textView6 = (TextView) findViewById(R.id.textView6);
        textView6.setSelected(true);
        LinearLayout isVideo = findViewById(R.id.isVideo);
        CardView view12 = findViewById(R.id.view1);
        // An empty video URL hides the video row; otherwise textView6 shows the URL.
        if (incompleted.getVideo_url().length() == 0) {
            isVideo.setVisibility(View.GONE);
        } else {
            isVideo.setVisibility(View.VISIBLE);
            textView6.setText(incompleted.getVideo_url());
        }
        view12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only URLs containing "v=" or starting with the youtu.be short form open the
                // player, with the id from CommanFuncation.getVideoId passed as "vId". For any
                // other URL the tap does nothing.
                if (incompleted.getVideo_url() != null && (incompleted.getVideo_url().contains("v=") || incompleted.getVideo_url().startsWith("https://youtu.be/"))) {
                    String videoId = CommanFuncation.getVideoId(incompleted.getVideo_url());
                    startActivity(new Intent(IncompleteDtailActivity.this, YoutubePlayerActivity.class)
                            .putExtra("vId", videoId));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns to StuHomeworkListActivity with the subject, date and print_date extras this
        // screen received, then finishes it. The server reply handlers also go back through this
        // method.
        startActivity(new Intent(IncompleteDtailActivity.this, StuHomeworkListActivity.class)
                .putExtra("subject", getIntent().getStringExtra("subject"))
                .putExtra("date", getIntent().getStringExtra("date"))
                .putExtra("print_date", getIntent().getStringExtra("print_date")));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result 123 with RESULT_OK is used: its "imageList" extra replaces studentList1 and
        // a new adapter is bound, so the next submit sends that list.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            studentList1 = (List<String>) data.getSerializableExtra("imageList");
            RecyclerAdapter adapter = new RecyclerAdapter(this, studentList1, this);
            recyclerView.setAdapter(adapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the marking: data_id and homework_id identify the submission, child_id comes from
     * incompleted, status is "4" or "3", and note and media are sent only when non-empty. A reply
     * whose message contains "Unauthorized" without code "1" sets IS_LOGGED_IN to "false" and
     * opens LoginActivity. Every other parsed reply toasts its message and goes back to the list.
     */
    public void update_homework_check(final String data_id, final String homwork_id,
                                      final String status, final String note,
                                      final String media) {
        CommanFuncation.showProgress(IncompleteDtailActivity.this);
        RequestQueue requestQueue = Volley.newRequestQueue(IncompleteDtailActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_homework_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jObj = new JSONObject(response);
                    // optString turns a missing "code" into "" and so into the else branch, where
                    // getString("message") throws JSONException if the message is also missing,
                    // ending in the JSON-error toast.
                    if (jObj.optString("code").equals("1")) {
                        Toast.makeText(IncompleteDtailActivity.this, "" + jObj.optString("message"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        if (jObj.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent loginIntent = new Intent(IncompleteDtailActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                        } else {
                            Toast.makeText(IncompleteDtailActivity.this, "" + jObj.optString("message"), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(IncompleteDtailActivity.this, getResources().getString(R.string.jsonerror), false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(IncompleteDtailActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("auth_key", SharedPref.getStringValue(IncompleteDtailActivity.this, "auth_key", ""));
                param.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                param.put("data_id", data_id);
                param.put("homework_id", homwork_id);
                // child_id is taken from the displayed record rather than from a parameter.
                param.put("child_id", incompleted.getChild_id());
                param.put("status", status);

                if (note.length() > 0) {
                    param.put("note", note);
                }
                if (media.length() > 0) {
                    param.put("media", media);
                }
                return param;
            }
        };
        // Each call builds a new queue, clears its cache and turns off caching, with a 60000 ms
        // timeout and Volley's default retries and backoff.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * RecyclerAdapter.Callback entry for a tapped student file. It sends this activity's
     * studentList1 rather than the argument, along with the student name and the tmp folder
     * string, and waits for result 123.
     */
    @Override
    public void setImage(List<String> studentList) {
        Intent intent = new Intent(this, CheckHomeworkActivity.class);
        intent.putExtra("imageList", (Serializable) studentList1);
        intent.putExtra("name", incompleted.getName());
        intent.putExtra("folder", getResources().getString(R.string.tmp));
        startActivityForResult(intent, 123);    }
}
