/*
 * Lets a teacher edit or delete an exam that arrives as the "exam" extra. onCreate fills the form
 * from that model, turning its exam_from stamp into a day-first date and a time, and shows the
 * layout for exam type "1" (per-question marks, no files) or type "2" (uploaded images or one
 * PDF). For type "1" the save button passes the edited fields on to EditOmrActivity; for type "2"
 * it posts them to the update endpoint. Camera, gallery and PDF picks pass through permission
 * checks into onActivityResult, which uploads the file and adds the returned server path to
 * imageList. That list drives the thumbnails, the filename label, validation and the "media" value
 * of the update. A successful update or delete goes back to AllExamActivity through onBackPressed.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Teacher.Adapter.ImageAdapter;
import dravoto.shalasafar.Teacher.Model.Exam;
import dravoto.shalasafar.Teacher.Model.VolleyMultipartRequest;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.RealPathUtil;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also an ImageAdapter.Callback, but the adapters built here are given anonymous
 * callbacks that repeat the same remove and full-image logic.
 */
public class EditxamActivity extends AppCompatActivity implements ImageAdapter.Callback {

    CardView add_exam;
    RecyclerView recyclerView;
    ImageView iv_back;
    RadioButton omr, theory;
    RadioGroup radioGroup;
    LinearLayout uploadPdf;
    EditText title, time, total, total_mark, per_q_mrk;
    TextView selectDate, SelectTime, exam, filename, MARKS;
    /**
     * Exam type codes are strings: "1" shows the per-question marks section, and "2" shows the
     * upload section. exam_type holds the current choice, and exam_type1 picks the layout when
     * fields are restored from extras.
     */
    String exam_type1 = "1", exam_type = "1";
    /**
     * Set to the last picked or uploaded PDF path. It is only written in the code shown here.
     */
    public String FilePath = "";
    String display_date;
    /**
     * date holds the exam date, taken first from the model and later set by the date picker in
     * year-first form. date1 holds the date restored from the "date" extra.
     */
    String date, date1;
    /**
     * time1 is the start time as HH:mm:ss. It is used when building exam_from, and it is reset
     * from the model, the time picker or the "stime" extra.
     */
    String time1, time11, stime1;
    String title1, total1, total_marks1, per_q_marks1;
    LinearLayout ll_per_question_marks, ll_submitted_view;
    ImageAdapter imageAdapter;
    /**
     * Fixed-size view of the comma-split file paths from the model. It is copied into imageList so
     * that items can later be removed.
     */
    List<String> imageList1 = new ArrayList<>();
    /**
     * Server paths of the uploaded files, in upload order. It holds either image paths or a single
     * PDF path. The pick handlers refuse to mix the two by checking for ".pdf", ".jpeg" and ".jpg"
     * in the joined string.
     */
    List<String> imageList = new ArrayList<>();
    RelativeLayout SelectFile;
    AlertDialog alertDialog;
    /**
     * Set by the camera or gallery choice before permissions are checked. setIntent and
     * onRequestPermissionsResult read it to decide which picker to start.
     */
    boolean isCamera = false;
    /**
     * Request code for the read, write and camera permission request made before the image
     * pickers.
     */
    static final int STORAGE_PERMISSION = 11;
    /**
     * Request code for the read and write permission request made before the PDF picker.
     */
    static final int STORAGE_PERMISSION1 = 12;
    /**
     * The request codes below are matched in onActivityResult. Code 123, used for the full-image
     * viewer, is separate and its result is ignored.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    public static final int GALLERY_PIC_REQUEST = 2;
    public static final int PDF_PIC_REQUEST = 3;
    private RequestQueue rQueue;
    /**
     * Absolute path of the temp file that the camera writes into. createImageFile sets it before
     * the camera starts, and onActivityResult reads it back because the camera result carries no
     * data of its own.
     */
    public String imageFilePath;
    /**
     * Replaced in onCreate by the serialized "exam" extra. Its id is the data_id sent on update
     * and delete.
     */
    Exam examModel = new Exam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before the content view exists. It keeps the window out of
        // screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam2);
        // Every form field below is filled from this model, so the activity expects the caller to
        // put an Exam under "exam".
        examModel = (Exam) getIntent().getSerializableExtra("exam");
        SharedPref.init(this);
        add_exam = findViewById(R.id.add_exam);
        iv_back = findViewById(R.id.iv_back);
        omr = findViewById(R.id.omr);
        exam = findViewById(R.id.exam);
        uploadPdf = findViewById(R.id.uploadPdf);
        filename = findViewById(R.id.filename);
        filename.setSelected(true);
        ll_per_question_marks = findViewById(R.id.ll_per_question_marks);
        MARKS = findViewById(R.id.MARKS);
        SelectFile = findViewById(R.id.SelectFile);
        selectDate = findViewById(R.id.select_date);
        SelectTime = findViewById(R.id.select_time);
        recyclerView = findViewById(R.id.recyclerView);
        theory = findViewById(R.id.theory);
        radioGroup = findViewById(R.id.radioGroup);
        title = findViewById(R.id.exam_title);
        time = findViewById(R.id.exam_time);
        total = findViewById(R.id.exam_total);
        total_mark = findViewById(R.id.exam_mark);
        per_q_mrk = findViewById(R.id.exam_per_q_mrk);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        TextView textView = findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.update_exam_paper));
        exam.setText(getResources().getString(R.string.update_exam_paper));
        // Thumbnails of uploaded images scroll horizontally in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        SelectFile.setOnClickListener(v -> {
            SelectFile();
        });
        // The delete button is hidden in the shared layout and only shown on this edit screen. It
        // opens a confirm dialog that cannot be cancelled by touching outside.
        findViewById(R.id.delete).setVisibility(View.VISIBLE);
        findViewById(R.id.delete).setOnClickListener(view -> {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(EditxamActivity.this, R.style.CustomDialog);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.dialog_delete_data, null);
            TextView iv_cancel = dialogLayout.findViewById(R.id.iv_cancel);
            TextView iv_ok = dialogLayout.findViewById(R.id.iv_ok);
            TextView message = dialogLayout.findViewById(R.id.message);
            message.setText(getResources().getString(R.string.delete_alertexam));
            alertDialog1.setView(dialogLayout);
            // The alertDialog field is shared with the SelectFile dialog. Each handler dismisses
            // whichever dialog was created last.
            alertDialog = alertDialog1.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            iv_cancel.setOnClickListener(view1 -> {
                alertDialog.dismiss();
            });

            // Delete is only sent after OK is pressed. The request carries just the model's id.
            iv_ok.setOnClickListener(view12 -> {
                alertDialog.dismiss();
                delete_exam_paper(examModel.getId());
            });

        });
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackPressed();
        });
        // The upload section starts hidden. The type switch below shows it again for type "2".
        uploadPdf.setVisibility(View.GONE);
        title.setText(examModel.getTitle());
        time.setText(examModel.getTime());
        per_q_mrk.setText(examModel.getPerQuestionMark());
        total.setText(examModel.getTotalQuestion());
        total_mark.setText(examModel.getTotalMarks());
        try {
            // exam_from is split at its first space. For example, "2024-03-15 10:30:00" gives
            // "2024-03-15", which convertformat turns into "15-03-2024". A stamp with no space
            // makes indexOf return -1, and substring then throws an exception that this catch does
            // not handle.
            date = convertformat(examModel.getExamFrom().substring(0, examModel.getExamFrom().indexOf(" ")));
            // The rest of the stamp after the first space, trimmed, becomes the start time. For
            // example, it gives "10:30:00".
            time1 = examModel.getExamFrom().substring(examModel.getExamFrom().indexOf(" ")).trim();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectDate.setText(date);
        SelectTime.setText(time1);
        // The model's own type overrides the default "1". Any value other than "1" or "2" leaves
        // the radio buttons unset.
        exam_type = examModel.getExamType();

        if (exam_type.equals("1")) {
            omr.setChecked(true);
            ll_per_question_marks.setVisibility(View.VISIBLE);
            MARKS.setVisibility(View.VISIBLE);
            uploadPdf.setVisibility(View.GONE);
            exam.setText(getResources().getString(R.string.update_exam_paper));
        } else if (exam_type.equals("2")) {
            theory.setChecked(true);
            ll_per_question_marks.setVisibility(View.GONE);
            MARKS.setVisibility(View.GONE);
            uploadPdf.setVisibility(View.VISIBLE);
            exam.setText("Save Exam");
            // Arrays.asList returns a fixed-size list, so the paths are copied into imageList,
            // where remove() works.
            imageList1 = Arrays.asList(examModel.getFilePath().split(","));
            imageList.addAll(imageList1);
            // Splitting an empty string yields one empty element, so [""] is treated as having no
            // files.
            if (imageList.size() > 0) {
                if (imageList.get(0).length() < 1) {
                    imageList = new ArrayList<>();

                }
            }
            if (imageList.size() > 0) {
                // A joined list that contains ".pdf" means a single PDF, which gets no thumbnails.
                // Only its path is shown in the label.
                if (TextUtils.join(",", imageList).contains(".pdf")) {
                    ll_submitted_view.setVisibility(View.GONE);
                    filename.setText(TextUtils.join(",", imageList));
                } else {
                    ll_submitted_view.setVisibility(View.VISIBLE);
                    filename.setText(TextUtils.join(",", imageList));
                    // The adapter's remove callback deletes the item from imageList, refreshes the
                    // label, and hides the thumbnail row once the list is empty.
                    imageAdapter = new ImageAdapter(this, imageList, new ImageAdapter.Callback() {
                        @Override
                        public void remove(int pos) {
                            imageList.remove(pos);
                            imageAdapter.notifyDataSetChanged();
                            filename.setText(TextUtils.join(",", imageList));
                            if (imageList.size() == 0) {
                                ll_submitted_view.setVisibility(View.GONE);
                            } else {
                                ll_submitted_view.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void ShowFullImage(String path) {
                            Intent intent = new Intent(EditxamActivity.this, SeeFullImage.class);
                            intent.putExtra("image_url", path);
                            startActivityForResult(intent, 123);
                        }
                    });
                    recyclerView.setAdapter(imageAdapter);
                }
            }

        }
        // Switching type only changes visibility, labels and exam_type. imageList is kept, so
        // switching back to type "2" shows the same files again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The omr button maps to type "1". Uploaded files are hidden but not discarded.
                if (i == omr.getId()) {
                    EditxamActivity.this.exam_type = "1";
                    ll_submitted_view.setVisibility(View.GONE);
                    ll_per_question_marks.setVisibility(View.VISIBLE);
                    MARKS.setVisibility(View.VISIBLE);
                    uploadPdf.setVisibility(View.GONE);
                    exam.setText(getResources().getString(R.string.addexampaper).toUpperCase());
                } else {
                    // Any other checked id maps to type "2". The empty-first-element rule from
                    // onCreate is applied again before deciding whether to show thumbnails.
                    exam_type = "2";
                    if (imageList.size() > 0) {
                        if (imageList.get(0).length() < 1) {
                            imageList = new ArrayList<>();

                        }
                    }
                    if (imageList.size() > 0) {
                        if (!TextUtils.join(",", imageList).contains(".pdf")) {
                            ll_submitted_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_submitted_view.setVisibility(View.GONE);
                        }
                    }
                    ll_per_question_marks.setVisibility(View.GONE);
                    MARKS.setVisibility(View.GONE);
                    uploadPdf.setVisibility(View.VISIBLE);
                    exam.setText(getResources().getString(R.string.saveexam));

                }
            }
        });

        // Opens a date picker that writes a day-first date into selectDate.
        selectDate.setOnClickListener(view -> {
            try {
                SelectDate(selectDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
        SelectTime.setOnClickListener(view -> {
            // The picker opens at the current time, not at the exam's stored start time.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(EditxamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Hour and minute are zero-padded and seconds are fixed at 00. For example,
                    // 9:05 becomes "09:05:00".
                    time1 = ((selectedHour > 9) ? ("" + selectedHour) : ("0" + selectedHour)) + ":" + ((selectedMinute > 9) ? ("" + selectedMinute) : ("0" + selectedMinute)) + ":00";
                    SelectTime.setText(time1);
                }
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });
        // Nothing is sent or forwarded unless getValidation passes.
        add_exam.setOnClickListener(view -> {
            if (getValidation()) {
                // For type "1", the edited fields and the model go to EditOmrActivity, and this
                // screen closes without saving anything itself.
                if (exam_type.equals("1")) {
                    Intent intent = new Intent(EditxamActivity.this, EditOmrActivity.class);
                    intent.putExtra("title", title.getText().toString());
                    intent.putExtra("time", time.getText().toString());
                    intent.putExtra("total", total.getText().toString());
                    intent.putExtra("total_marks", total_mark.getText().toString());
                    try {
                        // The day-first date on screen is converted back to year-first before
                        // being passed on. For example, "15-03-2024" becomes "2024-03-15".
                        intent.putExtra("date",reverse(selectDate.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("stime", time1);
                    intent.putExtra("per_q_marks", per_q_mrk.getText().toString());
                    intent.putExtra("exam", examModel);
                    startActivity(intent);
                    finish();
                } else if (exam_type.equals("2")) {
                    // For type "2", the date and time are joined into one exam_from value. For
                    // example, "15-03-2024" and "10:30:00" give "2024-03-15 10:30:00".
                    String date_time = null;
                    try {
                        date_time = reverse(selectDate.getText().toString()) + " " + time1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Paths are sent comma-joined. An empty list leaves imageval empty, so
                    // update_exam_paper leaves out the media parameter.
                    String imageval = "";
                    if (imageList.size() > 0) {
                        imageval = TextUtils.join(",", imageList);
                    }
                    update_exam_paper(title.getText().toString(), time.getText().toString(), total.getText().toString(), total_mark.getText().toString(), exam_type, imageval, "", "", date_time);
                }

            }
        });
        // Any non-null "isIntent" extra makes the fields below override the values just loaded
        // from the model. time1 is also reset so that a later save uses the restored start time.
        if (getIntent().getStringExtra("isIntent") != null) {
            title1 = getIntent().getStringExtra("title");
            time11 = getIntent().getStringExtra("time");
            total1 = getIntent().getStringExtra("total");
            total_marks1 = getIntent().getStringExtra("total_marks");
            date1 = getIntent().getStringExtra("date");
            stime1 = getIntent().getStringExtra("stime");
            per_q_marks1 = getIntent().getStringExtra("per_q_marks");
            title.setText(title1);
            time.setText(time11);
            total.setText(total1);
            total_mark.setText(total_marks1);
            selectDate.setText(date1);
            SelectTime.setText(stime1);
            time1 = stime1;
            per_q_mrk.setText(per_q_marks1);
            // The layout for restored fields is chosen from exam_type1, not from the model's exam
            // type.
            if (exam_type1.equals("1")) {
                EditxamActivity.this.exam_type = "1";
                EditxamActivity.this.ll_per_question_marks.setVisibility(View.VISIBLE);
                EditxamActivity.this.MARKS.setVisibility(View.VISIBLE);
                EditxamActivity.this.uploadPdf.setVisibility(View.GONE);
                EditxamActivity.this.exam.setText(getResources().getString(R.string.update_exam_paper).toUpperCase());
            } else {
                EditxamActivity.this.exam_type = "2";
                EditxamActivity.this.ll_per_question_marks.setVisibility(View.GONE);
                EditxamActivity.this.MARKS.setVisibility(View.GONE);
                EditxamActivity.this.uploadPdf.setVisibility(View.VISIBLE);
                EditxamActivity.this.exam.setText(getResources().getString(R.string.saveexam));
                textView.setText(getResources().getString(R.string.update_exam_paper));

            }

        }

    }

    /**
     * Reorders a year-first date string into day-first form in the default locale. For example,
     * "2024-03-15" becomes "15-03-2024". Text that cannot be parsed throws ParseException to the
     * caller.
     */
    public static String convertformat(String dateString) throws ParseException {
        return new SimpleDateFormat("dd-mm-yyyy").format(new SimpleDateFormat("yyyy-mm-dd").parse(dateString));
    }

    /**
     * The inverse of convertformat. For example, "15-03-2024" becomes "2024-03-15". Callers catch
     * ParseException, and on failure the date extra or exam_from is left unset.
     */
    public static String reverse(String s) throws ParseException {
        SimpleDateFormat sdfSource = new SimpleDateFormat("dd-mm-yyyy");

        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-mm-dd");

        return  sdfDestination.format(sdfSource.parse(s));

    }

    /**
     * Posts the edited exam as form fields. Board, medium, standard, subject, user and keys are
     * read from SharedPref, and data_id comes from the model. A code of "1" in the JSON reply
     * shows its message and returns to the list. Any other code shows the message, unless the
     * message contains "Unauthorized", in which case the user is logged out.
     */
    public void update_exam_paper(String title, String time, String total_ques, String total_mark, String exam_type, String image, String paper_images, String paper_option_images, String date_time) {
        CommanFuncation.showProgress(this);
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each call builds a new request queue, and the progress dialog shown above is dismissed
        // on every response or error path.
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_exam_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject mJsonObject = new JSONObject(response);
                            // Success is signalled only by the string code "1". A missing code
                            // fails this test and counts as an error reply.
                            if (mJsonObject.optString("code").equals("1")) {
                                Toast.makeText(EditxamActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                // getString throws if "message" is absent, and that JSONException
                                // ends in the generic JSON error toast.
                                if (mJsonObject.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent main = new Intent(EditxamActivity.this, LoginActivity.class);
                                    startActivity(main);
                                    finish();
                                    return;
                                }
                                Toast.makeText(EditxamActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(EditxamActivity.this, getResources().getString(R.string.jsonerror), false);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(EditxamActivity.this, getResources().getString(R.string.somthingwrong), false);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The auth key is read through getStringValue with a context, while the other
                // values use the initialised read().
                params.put("auth_key", SharedPref.getStringValue(EditxamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("total_question", total_ques);
                params.put("title", title);
                // Ties the update to the exam being edited, using the id from the "exam" extra.
                params.put("data_id", EditxamActivity.this.examModel.getId());
                params.put("exam_type", exam_type);
                params.put("total_marks", total_mark);
                params.put("exam_from", date_time);
                params.put("etime", time);
                params.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                // The media parameter is only sent when there is at least one uploaded path.
                if (image.length() > 0) {
                    params.put("media", image);
                }
                return params;
            }
        };
        // 60 second timeout, one retry, and a backoff multiplier of 1, so the retry waits the same
        // 60 seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                1f));
        // Caching is switched off for the request and the queue cache is cleared, so nothing is
        // served from cache.
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, which gets an error message
     * and focus. Text fields only need to be non-empty. Type "2" needs at least one uploaded file.
     * Type "1" needs per-question marks consistent with the totals.
     */
    public boolean getValidation() {
        if (title.getText().toString().length() == 0) {
            title.setError(getResources().getString(R.string.exmtitle));
            title.requestFocus();
            return false;
        } else if (time.getText().toString().length() == 0) {
            time.setError(getResources().getString(R.string.exmtime));
            time.requestFocus();
            return false;
        } else if (total.getText().toString().length() == 0) {
            total.setError(getResources().getString(R.string.exmtotal));
            total.requestFocus();
            return false;
        } else if (total_mark.getText().toString().length() == 0) {
            total_mark.setError(getResources().getString(R.string.exmtmarks));
            total_mark.requestFocus();
            return false;
        } else if (selectDate.getText().toString().length() == 0) {
            selectDate.setError(getResources().getString(R.string.exmdate));
            selectDate.requestFocus();
            return false;
        } else if (SelectTime.getText().toString().length() == 0) {
            SelectTime.setError(getResources().getString(R.string.exmdtime));
            SelectTime.requestFocus();
            return false;
        } else if (exam_type.equals("2") && imageList.size() <= 0) {
            TextView pdf = findViewById(R.id.chooseFile);
            pdf.setError(getResources().getString(R.string.image_or_pdf));
            pdf.requestFocus();
            return false;
        } else if (exam_type.equals("1")) {
            if (per_q_mrk.getText().toString().length() == 0) {
                per_q_mrk.setError(getResources().getString(R.string.eper_marks));
                per_q_mrk.requestFocus();
                return false;
            } else if (Integer.parseInt(total_mark.getText().toString()) != (Integer.parseInt(total.getText().toString()) * Integer.parseInt(per_q_mrk.getText().toString()))) {
                per_q_mrk.setError(getResources().getString(R.string.emissmatch));
                per_q_mrk.requestFocus();
                return false;
            } else
                return true;
        } else
            return true;
    }


    /**
     * Deletes the exam with the given id. Replies are handled the same way as in
     * update_exam_paper: code "1" returns to the list, and an "Unauthorized" message logs the user
     * out.
     */
    public void delete_exam_paper(String dataId) {
        CommanFuncation.showProgress(this);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.delete_exam_paper,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject mJsonObject = new JSONObject(response);
                            if (mJsonObject.optString("code").equals("1")) {
                                Toast.makeText(EditxamActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                if (mJsonObject.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent main = new Intent(EditxamActivity.this, LoginActivity.class);
                                    startActivity(main);
                                    finish();
                                    return;
                                }
                                Toast.makeText(EditxamActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(EditxamActivity.this, getResources().getString(R.string.jsonerror), false);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(EditxamActivity.this, getResources().getString(R.string.somthingwrong), false);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(EditxamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                // Only the keys and the exam id are sent. No exam fields are needed to delete.
                params.put("data_id", dataId);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                1f));
        postRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(postRequest);
    }

    /**
     * Handles the results of the camera, the gallery, the PDF picker and the full-image viewer
     * (code 123). Images are compressed and decoded to a bitmap before upload, and a PDF is
     * uploaded from its content Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap selectBitmap = null;

        switch (requestCode) {
            case CAMERA_PIC_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // A null imageFilePath means no camera file was prepared, so the user is told
                    // to use the gallery instead.
                    if (imageFilePath != null) {
                        File imgFile = new File(imageFilePath);
                        Uri fileUri = Uri.fromFile(imgFile);
                        // The camera file is turned back into a path and compressed before
                        // decoding. The upload uses this compressed copy.
                        String filePath = RealPathUtil.getRealPath(EditxamActivity.this, fileUri);
                        filePath = CommanFuncation.compressImage(EditxamActivity.this, filePath);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        try {
                            // Decoding to ARGB_8888 keeps full colour. If the file is missing or
                            // not an image, selectBitmap stays null and an alert is shown instead
                            // of an upload.
                            selectBitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (selectBitmap != null) {
                            uploadBitmap(selectBitmap);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            // The full-image viewer returns nothing that this screen needs.
            case 123:

                break;
            case PDF_PIC_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first picked document is used. Its Uri is read directly, with no
                    // path lookup.
                    Uri pdf = data.getData();
                    String pdfpath = pdf.toString();
                    // The label shows the Uri string passed through File.getAbsolutePath, not a
                    // file-system path. The server path replaces it after the upload succeeds.
                    String pdfname = new File(pdfpath).getAbsolutePath();
                    FilePath = pdfname;
                    filename.setText(pdfname);
                    uploadPDF(pdf);
                }
                break;
            case GALLERY_PIC_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery picks go through RealPathUtil and compression, then follow the same
                    // decode-and-upload path as the camera.
                    String filePath = RealPathUtil.getRealPath(this, data.getData());
                    filePath = CommanFuncation.compressImage(this, filePath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        selectBitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (selectBitmap != null) {
                        uploadBitmap(selectBitmap);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri and returns the first row's path. It
     * returns "Not found" when there is no cursor, no row, or a null value.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        // The text "Not found" stands in for null, so callers never receive null.
        return path == null ? "Not found" : path;
    }

    /**
     * Starts the camera or the gallery, chosen by isCamera. The camera writes into a fresh temp
     * file whose path is kept in imageFilePath. The gallery returns a content Uri in the result
     * data.
     */
    public void setIntent() {
        if (isCamera) {
            Intent cameraPicIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File image = null;
            try {
                // If the temp file cannot be created, image stays null and the camera is not
                // started. The user gets no message.
                image = createImageFile();
            } catch (IOException e) {
            }
            if (image != null) {
                Uri photoURI;
                // From Android M onward the file is shared through this app's FileProvider
                // authority (package name plus ".fileprovider"). Older versions get a plain file
                // Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    photoURI = FileProvider.getUriForFile(EditxamActivity.this,
                            getPackageName() + ".fileprovider",
                            image);
                } else {

                    photoURI = Uri.fromFile(image);
                }
                cameraPicIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);


                // Grants the camera app read access to the output Uri.
                cameraPicIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraPicIntent, CAMERA_PIC_REQUEST);
            }


        } else {
            // ACTION_PICK on external images returns a content Uri, which onActivityResult
            // resolves under GALLERY_PIC_REQUEST.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PIC_REQUEST);

        }
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory. The name is the prefix IMG_,
     * a timestamp, and a suffix generated by createTempFile, for example IMG_20240315_103000_
     * followed by digits and ".jpeg". The path is recorded for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // The timestamp uses the default locale and the device clock.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);

        // This path must be set before the camera starts, because onActivityResult reads it back.
        imageFilePath = image.getAbsolutePath();
        return image;

    }

    /**
     * Launches the image picker only when read, write and camera permissions are all granted.
     * Otherwise all three are requested, and the picker starts in onRequestPermissionsResult.
     */
    public void checkPermission() {
        int write_permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int read_permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera_permission = ActivityCompat.checkSelfPermission(EditxamActivity.this, Manifest.permission.CAMERA);
        // All three must be granted, even for the gallery, which does not use the camera.
        if (write_permission == PackageManager.PERMISSION_GRANTED &&
                read_permission == PackageManager.PERMISSION_GRANTED && camera_permission == PackageManager.PERMISSION_GRANTED) {
            setIntent();

        } else {
            requestStoragePermission();
        }

    }

    /**
     * Asks for read, write and camera together, in that order. onRequestPermissionsResult relies
     * on that order when it indexes the grant results.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                STORAGE_PERMISSION);
    }

    /**
     * Asks for read and write only, in that order, before the PDF picker.
     */
    private void requestStoragePermission1() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION1);
    }

    /**
     * Restarts the flow that asked for permission: the image picker for STORAGE_PERMISSION and the
     * PDF picker for STORAGE_PERMISSION1. Nothing happens when the needed grants are missing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION:
                // All three results must be present. Read (index 0) must be granted, and camera
                // (index 2) is only required when isCamera is set. The write result (index 1) is
                // not checked.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (!isCamera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    setIntent();
                }
            case STORAGE_PERMISSION1:
                // The PDF picker opens when both results are present and read (index 0) is
                // granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, EditxamActivity.PDF_PIC_REQUEST);
                }
        }

    }

    /**
     * Uploads a bitmap as a multipart JPEG, with the keys and the exam paper folder name as form
     * fields. When the reply has code "1", its path is added to imageList, and the adapter and
     * thumbnail row are rebuilt from the whole list.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(this);
        ImageRequest imageRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            // The reply code is compared ignoring case. Any other code shows the
                            // server message and adds nothing.
                            if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                // The server path, not the local file, is what gets stored and
                                // later sent as media.
                                imageList.add(jsonObject.optString("path"));

                                if (imageList.size() > 0) {
                                    filename.setText(TextUtils.join(",", imageList));
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A new adapter is built after every successful upload, and
                                    // its remove callback edits the same shared imageList.
                                    imageAdapter = new ImageAdapter(EditxamActivity.this, imageList, new ImageAdapter.Callback() {
                                        @Override
                                        public void remove(int pos) {
                                            imageList.remove(pos);
                                            imageAdapter.notifyDataSetChanged();
                                            filename.setText(TextUtils.join(",", imageList));
                                            if (imageList.size() == 0) {
                                                ll_submitted_view.setVisibility(View.GONE);
                                            } else {
                                                ll_submitted_view.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void ShowFullImage(String path) {
                                            Intent intent = new Intent(EditxamActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", path);
                                            startActivityForResult(intent, 123);
                                        }
                                    });
                                    recyclerView.setAdapter(imageAdapter);
                                } else {
                                    imageAdapter.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(EditxamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part name is "media" and the file name is fixed. The bytes are a quality-100
                // JPEG of the decoded bitmap.
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(EditxamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                // The server folder name comes from a string resource, which is the same one the
                // PDF upload uses.
                params.put("folder", getResources().getString(R.string.exam_paper));
                return params;
            }
        };

        // A timeout value of 0 is passed to the policy, together with Volley's default retry count
        // and backoff multiplier.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created for each image upload.
        Volley.newRequestQueue(this).add(imageRequest);
    }

    /**
     * Re-encodes the bitmap as a JPEG at quality 100 and returns the bytes. Large bitmaps produce
     * large byte arrays held in memory.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, even though the file was already compressed before
        // decoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Kept as a field so that the OK and Cancel handlers can read the picker and dismiss the
     * dialog.
     */
    private DatePickerDialog dDatePickerDialog;

    /**
     * Shows a date picker that opens on today. On OK it writes a zero-padded day-first date into
     * the given TextView and a year-first copy into date. The ParseException in the signature is
     * never thrown from this code.
     */
    public void SelectDate(final TextView text) throws ParseException {

        Calendar m_cal = Calendar.getInstance();
        int year = m_cal.get(Calendar.YEAR);
        int month = m_cal.get(Calendar.MONTH);
        int day = m_cal.get(Calendar.DAY_OF_MONTH);
        try {
            // No date-set listener is passed. The custom OK button below reads the picker
            // directly.
            dDatePickerDialog = new DatePickerDialog(EditxamActivity.this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
                    null, year, month, day);

            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);

            // The OK handler replaces the default positive button, so the date is only taken when
            // OK is pressed.
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    int year = EditxamActivity.this.dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months run from 0 to 11, so 1 is added. For example, a picked
                    // March (2) becomes "03".
                    int month = EditxamActivity.this.dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = EditxamActivity.this.dDatePickerDialog.getDatePicker().getDayOfMonth();

                    String current_day = "";
                    String current_month = "";

                    // Day and month are padded to two digits, so 5 March 2024 gives "05" and "03".
                    if (day > 9)
                        current_day = day + "";
                    else
                        current_day = "0" + day;

                    if (month > 9)
                        current_month = month + "";
                    else
                        current_month = "0" + month;

                    // For example, this gives display_date "05-03-2024" and date "2024-03-05".
                    display_date = current_day + "-" + current_month + "-" + year;
                    date = year + "-" + current_month + "-" + current_day;

                    // Only the on-screen text feeds the save path, which reads selectDate and
                    // converts it with reverse.
                    text.setText(display_date);
                }
            });

            // Cancel just dismisses the dialog, leaving the date and the text unchanged.
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditxamActivity.this.dDatePickerDialog.dismiss();
                }
            });
            dDatePickerDialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * Back always opens AllExamActivity and finishes this screen. Successful update and delete
     * calls use the same route.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AllExamActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Callback version of removing a thumbnail: it drops the item, refreshes the label and hides
     * the row when nothing is left.
     */
    @Override
    public void remove(int pos) {
        imageList.remove(pos);
        imageAdapter.notifyDataSetChanged();
        filename.setText(TextUtils.join(",", imageList));
        if (imageList.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            ll_submitted_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the full-image viewer with the given path under "image_url". Its result (code 123) is
     * ignored.
     */
    @Override
    public void ShowFullImage(String path) {
        Intent intent = new Intent(this, SeeFullImage.class);
        intent.putExtra("image_url", path);
        startActivityForResult(intent, 123);
    }

    /**
     * Shows a choice of camera, gallery or PDF, and keeps uploads to either images or a single
     * PDF. The image choices are refused once a PDF is in the list, and the PDF choice is refused
     * once anything is in the list.
     */
    public void SelectFile() {

        AlertDialog.Builder builder = new AlertDialog.Builder(EditxamActivity.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_choose_file, null);
        TextView image = dialogLayout.findViewById(R.id.image);
        TextView pdf = dialogLayout.findViewById(R.id.pdf);
        TextView gallery = dialogLayout.findViewById(R.id.gallery);
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        // The gallery choice sets isCamera to false before checking permissions, so setIntent and
        // the permission result open the gallery.
        gallery.setOnClickListener(view -> {
            isCamera = false;
            // A ".pdf" in the joined paths blocks adding images and shows the mixed-type error.
            if (imageList.size() > 0) {
                if (TextUtils.join(",", imageList).contains(".pdf")) {
                    Toast.makeText(this,getResources().getString(R.string.image_pdf_error),Toast.LENGTH_SHORT).show();
                } else {
                    // Before Android M there are no runtime permissions, so the picker starts at
                    // once. From M onward, checkPermission decides.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }

            else if(imageList.size()==0){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
            alertDialog.dismiss();
        });
        // Same checks as the gallery, but with isCamera set to true so that the camera opens.
        image.setOnClickListener(view -> {
            // This must be set before checkPermission, because onRequestPermissionsResult reads it
            // to decide whether the camera grant is required.
            isCamera = true;
            if (imageList.size() > 0) {
                if (TextUtils.join(",", imageList).contains(".pdf")) {
                    Toast.makeText(this,getResources().getString(R.string.image_pdf_error),Toast.LENGTH_SHORT).show();
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
            else if(imageList.size()==0){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
            alertDialog.dismiss();
        });
        // A PDF can only be picked when nothing has been uploaded yet, so there is at most one PDF
        // and never a PDF alongside images.
        pdf.setOnClickListener(view -> {
            // From Android M onward the picker needs both read and write granted. Otherwise the
            // request goes out under STORAGE_PERMISSION1, and the picker opens in
            // onRequestPermissionsResult.
            if (imageList.size() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The PDF picker asks for any document of type application/pdf.
                    if (ActivityCompat.checkSelfPermission(EditxamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(EditxamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, EditxamActivity.PDF_PIC_REQUEST);

                    } else {
                        // Request storage runtime permission
                        requestStoragePermission1();

                    }
                    alertDialog.dismiss();
                } else {
                    // Before Android M the PDF picker opens with no permission check.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, EditxamActivity.PDF_PIC_REQUEST);

                }
                alertDialog.dismiss();
            } else if (imageList.size() > 0) {
                // Image extensions in the list get the mixed-type error. Anything else, such as an
                // existing PDF, gets the one-PDF error.
                if (TextUtils.join(",", imageList).contains(".jpeg") || TextUtils.join(",", imageList).contains(".jpg")) {
                    Toast.makeText(EditxamActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditxamActivity.this, getResources().getString(R.string.more_pdf_error), Toast.LENGTH_SHORT).show();
                }
                alertDialog.dismiss();
            }
            alertDialog.dismiss();
        });
    }
    /**
     * Reads the whole picked document into memory and uploads it as a multipart part named media.
     * When the reply has code "1", the returned path is added to imageList and shown in the label.
     * Failures show toasts. A read error before sending is only logged, and the progress dialog
     * shown here is left open.
     */
    private void uploadPDF(final Uri fileUri) {
        CommanFuncation.showProgress(EditxamActivity.this);
        rQueue = Volley.newRequestQueue(EditxamActivity.this);
        try {
            // Opens the document through the content resolver, which works with the content Uri
            // that the picker returns.
            InputStream iStream = getContentResolver().openInputStream(fileUri);

            // The full file is buffered before the request is built, so memory use grows with the
            // file size.
            final byte[] inputData = getBytes(iStream);
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            CommanFuncation.dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                // On success the PDF path is added to imageList like an image
                                // path. The ".pdf" check in SelectFile relies on this to block
                                // further picks.
                                if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    EditxamActivity.this.imageList.add(jsonObject.optString("path"));
                                    // FilePath and the label both switch to the server path,
                                    // replacing the Uri-based text set in onActivityResult.
                                    EditxamActivity.this.FilePath = jsonObject.optString("path");
                                    filename.setText(jsonObject.optString("path"));

                                } else {
                                    Toast.makeText(EditxamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommanFuncation.dismissProgress();
                    Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_key", SharedPref.getStringValue(EditxamActivity.this, "auth_key", ""));
                    params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                    params.put("folder", getResources().getString(R.string.exam_paper));
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // The part uses a fixed name ending in ".pdf", whatever the picked file's own
                    // name is.
                    params.put("media", new DataPart("image.pdf", inputData));

                    return params;
                }
            };

            // Same retry settings as the image upload: a timeout value of 0 with the default retry
            // count and backoff multiplier.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            rQueue.add(volleyMultipartRequest);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream to the end in 1024-byte chunks and returns all of the bytes. The stream is
     * not closed here.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // read returns -1 only at end of stream, and len can be less than the buffer size, so only
        // len bytes are written on each pass.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
