/*
 * Lets a teacher create an exam: a form collects title, duration, question count, marks, start
 * date and time, and a radio choice between an OMR exam (type "1") and a theory exam (type "2").
 * Submitting an OMR exam validates the form and forwards its values as extras to AddOmrActivity,
 * while a theory exam is posted directly to the insert_exam_paper endpoint together with its
 * uploaded files. For theory exams, camera or gallery images, or a single PDF, are first uploaded
 * one at a time to the image_upload endpoint. Each returned server path is kept in imageList,
 * which the thumbnail strip, the file-name label and the final request all read. Permission
 * prompts and picker results come back through onRequestPermissionsResult and onActivityResult,
 * keyed by the request-code constants.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the exam form and also serves as the ImageAdapter callback, so thumbnails shown in the
 * strip can be removed or opened full screen from here.
 */
public class AddExamActivity extends AppCompatActivity implements ImageAdapter.Callback {
    ImageView iv_back;
    CardView add_exam;
    RadioButton omr, theory;
    /**
     * Set by the file-choice dialog just before setIntent runs: true launches the camera, false
     * the gallery picker.
     */
    public boolean is_camera = false;
    TextView exam, selectDate, SelectTime, MARKS, filename;
    ImageAdapter imageAdapter;
    RecyclerView recyclerView;
    LinearLayout ll_per_question_marks, ll_submitted_view, uploadPdf;
    RelativeLayout SelectFile;
    EditText title, time, total, total_mark, per_q_mrk;
    AlertDialog alertDialog;
    RadioGroup radioGroup;
    /**
     * Read only when the form is refilled from extras, where it decides which layout is restored.
     */
    String exam_type1 = "1";
    /**
     * Current exam kind: "1" for OMR, "2" for theory. It decides which fields show, which checks
     * getValidation runs, and whether submit forwards to AddOmrActivity or posts directly.
     */
    String exam_type = "1";
    /**
     * Request codes for permission prompts: 11 asks for storage plus camera before an image pick,
     * and 12 asks for storage only before a PDF pick.
     */
    static final int STORAGE_PERMISSION = 11, STORAGE_PERMISSION1 = 12;
    /**
     * Request codes that onActivityResult matches to tell camera, gallery and PDF results apart.
     */
    public final static int CAMERA_PIC_REQUEST = 1;
    public final static int GALLERY_PIC_REQUEST = 2;
    public final static int PDF_PIC_REQUEST = 3;
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it before the capture
     * intent starts, and it is read back when the result arrives.
     */
    public String imageFilePath;
    /**
     * Last PDF location: the picked URI's text right after selection, replaced by the server path
     * once the upload succeeds.
     */
    public String FilePath = "";
    /**
     * Server paths returned by successful uploads, in upload order. Joined with commas, they
     * become the media parameter and the file-name label.
     */
    List<String> imageList = new ArrayList<>();
    private DatePickerDialog dDatePickerDialog;
    /**
     * Picked date in two layouts: display_date as day-month-year for the label, and date as
     * year-month-day.
     */
    String display_date, date;
    /**
     * Form values. time1 is the chosen start time as HH:mm:ss, and the names ending in 1 hold the
     * extras read when the form is refilled.
     */
    String time1, stime1, title1, time11, total1, total_marks1, date1, per_q_marks1;
    /**
     * Queue for the PDF upload, replaced on every call to uploadPDF.
     */
    private RequestQueue rQueue;

    /**
     * Binds the views and wires every click handler. When the activity is started with refill
     * extras, it also restores the earlier form values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view so the screen cannot be captured in
        // screenshots or shown in the recent-apps preview.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam2);
        SharedPref.init(this);
        add_exam = findViewById(R.id.add_exam);
        iv_back = findViewById(R.id.iv_back);
        omr = findViewById(R.id.omr);
        exam = findViewById(R.id.exam);
        uploadPdf = findViewById(R.id.uploadPdf);
        filename = findViewById(R.id.filename);
        // Selecting the label lets a long comma-joined file list scroll as a marquee when the
        // layout enables it.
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
        // The uploaded-file strip starts hidden and appears once an image upload succeeds.
        ll_submitted_view.setVisibility(View.GONE);
        // Thumbnails scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        SelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFile();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // OMR is the starting kind, so the PDF upload block stays hidden until the theory button
        // is checked.
        uploadPdf.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // OMR mode shows the per-question marks field and its label and hides the upload
                // block; the button shows the uppercase add-paper text.
                if (id == omr.getId()) {
                    exam_type = "1";
                    ll_submitted_view.setVisibility(View.GONE);
                    ll_per_question_marks.setVisibility(View.VISIBLE);
                    MARKS.setVisibility(View.VISIBLE);
                    uploadPdf.setVisibility(View.GONE);
                    exam.setText(getResources().getString(R.string.addexampaper).toUpperCase());

                } else {
                    // Theory mode needs uploaded files instead of per-question marks.
                    exam_type = "2";
                    if (imageList.size() > 0) {
                        // The thumbnail strip is only for images: once a PDF path is in the list,
                        // the strip stays hidden and the PDF appears only as the file-name text.
                        if (!TextUtils.join(",", imageList).contains(".pdf")) {
                            ll_submitted_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_submitted_view.setVisibility(View.GONE);
                        }
                    } else {
                        ll_submitted_view.setVisibility(View.GONE);
                    }
                    ll_per_question_marks.setVisibility(View.GONE);
                    MARKS.setVisibility(View.GONE);
                    uploadPdf.setVisibility(View.VISIBLE);
                    exam.setText(getResources().getString(R.string.saveexam));
                }
            }
        });
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // SelectDate declares ParseException, hence the catch.
                    SelectDate(selectDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        SelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current hour and minute.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AddExamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are zero-padded and seconds are fixed at 00, e.g. 9 and
                        // 5 become "09:05:00" and 14 and 30 become "14:30:00". time1 keeps the
                        // value for the theory submit.
                        time1 = (selectedHour > 9 ? "" : "0") + selectedHour + ":"
                                + (selectedMinute > 9 ? "" : "0") + selectedMinute + ":00";
                        SelectTime.setText(time1);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(getResources().getString(R.string.selecttime));
                mTimePicker.show();
            }
        });
        add_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent or forwarded unless every required field passes getValidation.
                if (getValidation()) {
                    if (exam_type.equals("1")) {
                        // An OMR exam is not posted here: the form values travel as extras to
                        // AddOmrActivity, and this screen closes.
                        Intent i = new Intent(AddExamActivity.this, AddOmrActivity.class);
                        i.putExtra("title", title.getText().toString());
                        i.putExtra("time", time.getText().toString());
                        i.putExtra("total", total.getText().toString());
                        i.putExtra("total_marks", total_mark.getText().toString());
                        try {
                            // The date label is converted by EditxamActivity.reverse before being
                            // passed; if that throws, the date extra is left out.
                            i.putExtra("date", EditxamActivity.reverse(selectDate.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        i.putExtra("stime", SelectTime.getText().toString());
                        i.putExtra("per_q_marks", per_q_mrk.getText().toString());
                        startActivity(i);
                        finish();
                    } else if (exam_type.equals("2")) {
                        String exam_time_date = null;
                        try {
                            // The theory exam's start is sent as one string: the reversed date, a
                            // space, then the picked (or refilled) time.
                            exam_time_date = EditxamActivity.reverse(selectDate.getText().toString()) + " " + time1;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // All uploaded paths go as one comma-separated string, and an empty string
                        // means no media parameter is added.
                        String imagesList = "";
                        if (imageList.size() > 0) {
                            imagesList = TextUtils.join(",", imageList);
                        }
                        // Posts the theory exam with its files; on success the screen returns to
                        // the exam list.
                        insert_exam_paper(title.getText().toString(),
                                time.getText().toString(),
                                total.getText().toString(),
                                total_mark.getText().toString(),
                                exam_type,
                                imagesList,
                                "",
                                "",
                                exam_time_date);
                    }
                }
            }
        });
        // imageList is still empty at this point in onCreate, so the strip is hidden here and is
        // shown later only by an upload or a remove callback.
        if (imageList.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            imageAdapter = new ImageAdapter(this, imageList, this);
            recyclerView.setAdapter(imageAdapter);
        } else {
            ll_submitted_view.setVisibility(View.GONE);
        }

        // With an "isIntent" extra present, the form is refilled from extras that use the same
        // keys this activity sends to AddOmrActivity.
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
            // Copying the start time into time1 lets a theory submit use it without the time
            // picker being opened again.
            time1 = stime1;
            per_q_mrk.setText(per_q_marks1);


            // Restores the OMR or theory layout depending on exam_type1, and takes the new
            // exam_type from the one or two string resource.
            if (exam_type1.equals(getResources().getString(R.string.one))) {
                exam_type = getResources().getString(R.string.one);
                ll_per_question_marks.setVisibility(View.VISIBLE);
                MARKS.setVisibility(View.VISIBLE);
                uploadPdf.setVisibility(View.GONE);
                exam.setText(getResources().getString(R.string.addexampaper).toUpperCase());
            } else {
                exam_type = getResources().getString(R.string.two);
                ll_per_question_marks.setVisibility(View.GONE);
                MARKS.setVisibility(View.GONE);
                uploadPdf.setVisibility(View.VISIBLE);
                exam.setText(getResources().getString(R.string.saveexam));
            }
        }
    }

    /**
     * Posts a new exam to the insert_exam_paper endpoint as form fields, showing the shared
     * progress indicator until a reply or error arrives. A reply with code "1" shows the server
     * message and goes back to the exam list. A message containing "Unauthorized" marks the user
     * logged out and opens the login screen, and any other reply just shows its message.
     */
    public void insert_exam_paper(final String title, final String time, final String total_ques, final String total_mark, final String exam_type, final String images, String submit_by, String admin_id, String date_time) {
        CommanFuncation.showProgress(AddExamActivity.this);
        RequestQueue queue = Volley.newRequestQueue(AddExamActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert_exam_paper, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The indicator is dismissed before parsing, and the parse-failure branch
                    // dismisses it again.
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("code").equals("1")) {
                        Toast.makeText(AddExamActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        // getString throws JSONException when the reply has no message, which
                        // lands in the catch below and shows the JSON error text.
                        if (jsonObject.getString("message").contains("Unauthorized")) {
                            // The logged-in flag is cleared before LoginActivity opens so the
                            // stale session is no longer treated as logged in.
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(AddExamActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AddExamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddExamActivity.this, getResources().getString(R.string.jsonerror), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddExamActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Credentials and the board, medium, standard and subject selection come from
                // SharedPref, with empty strings when missing; the exam fields come from the
                // method arguments.
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AddExamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("total_question", total_ques);
                params.put("title", title);
                params.put("exam_type", exam_type);
                params.put("total_marks", total_mark);
                params.put("exam_from", date_time);
                params.put("etime", time);
                params.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                // media is omitted entirely when no files were uploaded.
                if (images.length() > 0) {
                    params.put("media", images);
                }
                return params;
            }
        };
        // Each attempt has a 60-second timeout, and one retry follows at the same timeout because
        // the backoff multiplier is 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // Caching is off and the fresh queue's cache is cleared, so the reply is never served from
        // cache.
        sr.setShouldCache(false);
        queue.getCache().clear();
        queue.add(sr);
    }

    /**
     * Checks fields in screen order and stops at the first empty one, putting the error text on it
     * and moving focus there, so only one problem is flagged per tap. Theory exams also need at
     * least one uploaded file, and OMR exams need per-question marks and consistent totals.
     */
    public boolean getValidation() {
        if (title.getText().toString().length() == 0) {
            title.setError(getResources().getString(R.string.exmtitle));
            title.requestFocus();
            return false;
        }
        if (time.getText().toString().length() == 0) {
            time.setError(getResources().getString(R.string.exmtime));
            time.requestFocus();
            return false;
        }
        if (total.getText().toString().length() == 0) {
            total.setError(getResources().getString(R.string.exmtotal));
            total.requestFocus();
            return false;

        }
        if (total_mark.getText().toString().length() == 0) {
            total_mark.setError(getResources().getString(R.string.exmtmarks));
            total_mark.requestFocus();
            return false;

        }
        if (selectDate.getText().toString().length() == 0) {
            selectDate.setError(getResources().getString(R.string.exmdate));
            selectDate.requestFocus();
            return false;

        }
        if (SelectTime.getText().toString().length() == 0) {
            SelectTime.setError(getResources().getString(R.string.exmdtime));
            SelectTime.requestFocus();
            return false;

        }
        // The error goes on the chooseFile label because the missing item is an upload rather than
        // a text field.
        if (exam_type.equals("2") && imageList.size() <= 0) {
            TextView chooseFile = findViewById(R.id.chooseFile);
            chooseFile.setError(getResources().getString(R.string.image_or_pdf));
            chooseFile.requestFocus();
            return false;
        }
        if (exam_type.equals("1")) {
            if (per_q_mrk.getText().toString().length() == 0) {
                per_q_mrk.setError(getResources().getString(R.string.eper_marks));
                per_q_mrk.requestFocus();
                return false;

            }
            // Total marks must equal the question count times the marks per question: 20 questions
            // at 2 marks pass only with a total of 40, while 39 or 41 set the mismatch error.
            if (Integer.parseInt(total_mark.getText().toString()) != Integer.parseInt(total.getText().toString()) * Integer.parseInt(per_q_mrk.getText().toString())) {
                per_q_mrk.setError(getResources().getString(R.string.emissmatch));
                per_q_mrk.requestFocus();
                return false;

            }
        }
        return true;
    }

    /**
     * Handles picker results by request code. Camera and gallery images are compressed, decoded
     * and uploaded, a picked PDF is uploaded from its URI, and results from the full-image viewer
     * (code 123) need no handling. A cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // imageFilePath is set only when createImageFile ran before the capture; without
                // it there is no file to read.
                if (imageFilePath != null) {
                    String filePath = RealPathUtil.getRealPath(this, Uri.fromFile(new File(imageFilePath)));
                    // The path returned by CommanFuncation.compressImage is the one that gets
                    // decoded.
                    filePath = CommanFuncation.compressImage(this, filePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 keeps full colour depth in the decoded bitmap before it is
                    // re-encoded as JPEG for upload.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A null bitmap, from a missing file or undecodable data, shows the image
                    // alert instead of uploading.
                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == 123) {
        } else if (requestCode == PDF_PIC_REQUEST) {

            if (resultCode == RESULT_OK) {
                // The content URI is passed whole to uploadPDF; the File built from its text only
                // supplies the label shown until the upload returns.
                Uri uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);
                String displayName = null;
                displayName = myFile.getAbsolutePath();

                FilePath = displayName;
                filename.setText(displayName);
                uploadPDF(uri);

            }
        } else if (requestCode == GALLERY_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // RealPathUtil turns the gallery URI into a file path so the same
                // compress-and-decode steps as the camera branch can run.
                String filePath = RealPathUtil.getRealPath(this, data.getData());
                filePath = CommanFuncation.compressImage(this, filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {

                    uploadBitmap(bitmap);

                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the chosen picker: camera capture into a fresh file when is_camera is true, otherwise
     * the gallery image picker. If the capture file cannot be created, the camera is not started
     * and nothing is shown.
     */
    public void setIntent() {
        if (is_camera) {
            File pictureFile = null;
            try {
                pictureFile = createImageFile();
            } catch (IOException ignored) {
            }
            if (pictureFile != null) {
                Intent pictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and above, the camera gets a content URI from the FileProvider
                    // registered under the package name plus ".fileprovider"; older versions get a
                    // plain file URI.
                    Uri photoURI = FileProvider.getUriForFile(AddExamActivity.this, this.getPackageName() + ".fileprovider", pictureFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(pictureFile));
                }

                // Adds read permission on the output URI for the app that handles the capture.
                pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(pictureIntent,
                        CAMERA_PIC_REQUEST);
            }
        } else {
            // ACTION_PICK on the external images collection lets the user choose one existing
            // photo.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, GALLERY_PIC_REQUEST);
        }
    }


    /**
     * Creates an empty JPEG file in the app's external pictures folder, named IMG_ plus a
     * yyyyMMdd_HHmmss stamp, an underscore, and the digits createTempFile adds. Its path is stored
     * in imageFilePath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * If any of read storage, write storage or camera is missing, all three are requested and
     * setIntent waits for onRequestPermissionsResult; otherwise the picker starts at once. Camera
     * and gallery picks both go through here, so a gallery pick also asks for camera access.
     */
    public void checkPermission() {
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            requestStoragePermission();
        } else {
            setIntent();
        }
    }

    /**
     * Requests storage and camera together; the result arrives with code 11.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION);
    }

    /**
     * Storage-only request used before a PDF pick; its result arrives with code 12.
     */
    private void requestStoragePermission1() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION1);
    }

    /**
     * Continues the action that needed permission. Code 11 starts the image picker when the result
     * has three entries and the first, read storage, is granted. Code 12 opens the PDF chooser
     * when the result has two entries and read storage is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION:
                if ((grantResults.length == 3) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setIntent();
                }
            case STORAGE_PERMISSION1:
                if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Restricting the type to application/pdf makes the chooser offer only PDF
                    // documents.
                    intent.setType("application/pdf");
                    startActivityForResult(intent, PDF_PIC_REQUEST);
                }
        }
    }

    /**
     * Sends one image as a multipart POST to image_upload with the credentials and the exam-paper
     * folder name. On code "1" the returned path is appended to imageList, the file label is
     * rebuilt, and a fresh ImageAdapter is attached. Other codes show the server message, and
     * network or parse failures show the image alert.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(AddExamActivity.this);
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                // Only the server's path is kept, never the local file, so the
                                // final submit refers to files already on the server.
                                imageList.add(jsonObject.optString("path"));
                                if (imageList.size() > 0) {
                                    filename.setText(TextUtils.join(",", imageList));
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every successful upload; its
                                    // inline callbacks do the same work as this activity's remove
                                    // and ShowFullImage.
                                    imageAdapter = new ImageAdapter(AddExamActivity.this, imageList, new ImageAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            imageList.remove(position);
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
                                            Intent intent = new Intent(AddExamActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", path);
                                            startActivityForResult(intent, 123);
                                        }


                                    });
                                    recyclerView.setAdapter(imageAdapter);

                                } else {
                                    imageAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(AddExamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An unreadable reply is treated like a failed upload, and the
                            // indicator is dismissed here as well.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }
                }) {

            /*
             * Text parameters sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are the same credential keys as the exam insert, plus the folder name
                // taken from the exam_paper string resource.
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AddExamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.exam_paper));
                return params;
            }

            /*
             * The image is sent under a fixed file name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Each image is re-encoded from the bitmap at send time and placed under the media
                // field.
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        // Timeout argument 0, with the default retry count and a backoff multiplier of 1.0.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using JPEG Compression with 100% quality
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // The whole encoded JPEG is held in memory before the request sends it.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Shows a date picker opened at today, with its own OK and Cancel buttons. The dialog is built
     * with no date listener, so OK reads the picker directly and writes the formatted date to the
     * given label.
     */
    public void SelectDate(final TextView selectDate) throws ParseException {
        Calendar mcurrentDate = Calendar.getInstance();
        int year = mcurrentDate.get(Calendar.YEAR);
        int month = mcurrentDate.get(Calendar.MONTH);
        int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        try {
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months are zero-based, hence the +1: picker month 2 becomes 3.
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String day1 = "";
                    // Day and month are padded to two digits, e.g. day 5 and month 3 give "05" and
                    // "03". display_date orders them day-month-year and date orders them
                    // year-month-day.
                    if (day > 9) {
                        day1 = day + "";
                    } else {
                        day1 = "0" + day;
                    }
                    String month2 = "";
                    if (month > 9) {
                        month2 = month + "";
                    } else {
                        month2 = "0" + month;
                    }
                    display_date = day1 + "-" + month2 + "-" + year;
                    date = year + "-" + month2 + "-" + day1;
                    selectDate.setText(display_date);

                }
            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dDatePickerDialog.dismiss();
                }
            });
            dDatePickerDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Back always opens AllExamActivity as a new screen and closes this one, so leaving the form,
     * including after a successful save, lands on the exam list.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(AddExamActivity.this, AllExamActivity.class));
        finish();
    }

    /**
     * Adapter callback: drops the file at that position, refreshes the strip and label, and hides
     * the strip once the list is empty. It relies on imageAdapter having been created by an
     * earlier upload.
     */
    @Override
    public void remove(int position) {
        imageList.remove(position);
        imageAdapter.notifyDataSetChanged();
        filename.setText(TextUtils.join(",", imageList));
        if (imageList.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            ll_submitted_view.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Opens the tapped image full screen; onActivityResult ignores request code 123.
     */
    @Override
    public void ShowFullImage(String path) {
        Intent intent = new Intent(AddExamActivity.this, SeeFullImage.class);
        intent.putExtra("image_url", path);
        startActivityForResult(intent, 123);
    }

    /**
     * Shows the choose-file dialog with camera, gallery and PDF options, and keeps images and a
     * PDF from being mixed. Image options are refused once a PDF path is stored, and the PDF
     * option works only while the list is empty.
     */
    public void SelectFile() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_choose_file, null);
        TextView image = v.findViewById(R.id.image);
        TextView gallery = v.findViewById(R.id.gallery);
        TextView pdf = v.findViewById(R.id.pdf);
        builder.setView((v));
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_camera is set before any permission prompt so the later setIntent call knows
                // which picker to open.
                is_camera = false;
                if (imageList.size() > 0) {
                    if (TextUtils.join(",", imageList).contains(".pdf")) {
                        Toast.makeText(AddExamActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();

                    } else {
                        // Runtime permissions exist from M on; older versions launch the picker
                        // directly.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
                    }
                    alertDialog.dismiss();

                } else if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_camera = true;
                if (imageList.size() > 0) {
                    if (TextUtils.join(",", imageList).contains(".pdf")) {
                        Toast.makeText(AddExamActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
                    }
                    alertDialog.dismiss();
                } else if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both storage permissions must already be granted; otherwise code 12 asks
                        // for them and onRequestPermissionsResult opens the chooser.
                        if ((ActivityCompat.checkSelfPermission(AddExamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(AddExamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/pdf");
                            startActivityForResult(intent, PDF_PIC_REQUEST);
                        } else {
                            requestStoragePermission1();
                        }
                        alertDialog.dismiss();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, PDF_PIC_REQUEST);
                    }
                    alertDialog.dismiss();
                } else if (imageList.size() > 0) {
                    // A stored image path means the user is mixing types; otherwise the stored
                    // item is a PDF and a second one is refused.
                    if (TextUtils.join(",", imageList).contains(".jpeg") || TextUtils.join(",", imageList).contains(".jpg")) {
                        Toast.makeText(AddExamActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddExamActivity.this, getResources().getString(R.string.more_pdf_error), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reads the whole PDF from the content URI into memory and posts it as a multipart upload
     * named image.pdf under media, with the same credentials and folder as image uploads. On code
     * "1" the returned path joins imageList and becomes both FilePath and the label text. Other
     * codes and network errors show a retry message.
     */
    private void uploadPDF(Uri uri) {
        CommanFuncation.showProgress(AddExamActivity.this);
        rQueue = Volley.newRequestQueue(AddExamActivity.this);

        try {
            InputStream iStream = getContentResolver().openInputStream(uri);
            final byte[] bytes = getBytes(iStream);
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(
                    Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            CommanFuncation.dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                if (jsonObject.optString("code").equalsIgnoreCase("1")) {
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    imageList.add(jsonObject.optString("path"));
                                    // No thumbnail adapter is touched here, which matches the
                                    // theory layout keeping the strip hidden for PDFs.
                                    FilePath = jsonObject.optString("path");
                                    filename.setText(jsonObject.optString("path"));
                                } else {
                                    Toast.makeText(AddExamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommanFuncation.dismissProgress();
                            Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_key", SharedPref.getStringValue(AddExamActivity.this, "auth_key", ""));
                    params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                    params.put("folder", getResources().getString(R.string.exam_paper));
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("media", new DataPart("image.pdf", bytes));
                    return params;
                }
            };
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            rQueue.add(volleyMultipartRequest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1; for example,
     * a 2500-byte file may arrive as reads of 1024, 1024 and 452 bytes.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
