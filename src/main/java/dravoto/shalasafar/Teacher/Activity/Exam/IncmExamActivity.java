/*
 * Shows one student's submitted exam so a teacher can mark it, then posts the marks back to the
 * server. The Theory record passed in the intent supplies the exam paper entries, the student's
 * uploaded files and the current marks, grade and note. Image papers page in a ViewPager. A PDF
 * paper is downloaded through DownloadManager, encrypted into the app's folder by encryptFile and
 * opened in ShowPDFActivity; the click handler, the onComplete receiver and encryptFile share the
 * filename and destFile fields for this. Submit validates the marks, derives a letter grade and
 * posts through Volley; both success and back return to CheckExamActivity.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Activity.ShowPDFActivity;
import dravoto.shalasafar.Student.Adapter.Sliding_PagerAdapter;
import dravoto.shalasafar.Teacher.Activity.Homework.CheckHomeworkActivity;
import dravoto.shalasafar.Teacher.Adapter.RecyclerAdapter;
import dravoto.shalasafar.Teacher.Model.Theory;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RecyclerAdapter.Callback so that taps in the student file list reach setImage.
 */
public class IncmExamActivity extends AppCompatActivity implements RecyclerAdapter.Callback {
    LinearLayout submit;
    /**
     * The student's uploaded files. It is kept as a resizable ArrayList because it is filled with
     * addAll and later replaced by the list returned from CheckHomeworkActivity.
     */
    List<String> studentList = new ArrayList<>();
    /**
     * Fixed-size view of the comma split, which is copied into studentList.
     */
    List<String> studentList1 = new ArrayList<>();
    /**
     * Exam paper entries from the exam_paper field, either image URLs or a PDF name, shown in the
     * pager or behind the PDF card.
     */
    List<String> teacherList = new ArrayList<>();
    RecyclerView recyclerView;
    EditText textView1,textView2,textView3,textView4;
    Theory theory=new Theory();
    ViewPager viewPager;
    TextView student,title;
    TextView pageNo;
    LinearLayout ll_submitted_view;
    boolean isFirst = true;
    TextView subjectname;
    /**
     * Folder in external storage that holds the encrypted PDF copy. The PDF click handler sets it
     * and encryptFile reads it.
     */
    File destFile;
    /**
     * Name guessed from the first paper entry and shared by the download, the completion receiver
     * and encryptFile, so it must be set before the download starts.
     */
    String filename;
    /**
     * Download progress dialog, closed from onComplete or from dismissDownloadDialog.
     */
    AlertDialog alertDialog;
    CardView view;
    /**
     * Request code passed to requestPermissions.
     */
    private static final int PERMISSION = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays, and
        // it is set before any content is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incm_exam);
        pageNo = findViewById(R.id.pageNo);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        view = findViewById(R.id.view1);

        SharedPref.init(this);
        CommanFuncation.addActivities("IncmExamActivity", this);

        // The Theory record is required, since every later field read dereferences it.
        theory = (Theory) getIntent().getSerializableExtra("list");
        viewPager = findViewById(R.id.viewpager);
        student = findViewById(R.id.student);
        title = findViewById(R.id.title);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        subjectname = findViewById(R.id.subjectname);
            subjectname.setText(theory.getSubject_name());
        recyclerView = findViewById(R.id.recyclerView);
        title.setText(theory.getName());
        textView1.setText(theory.getTotal_marks());
        textView2.setText(theory.getObtain_marks());
        textView3.setText(theory.getGrade());
        textView4.setText(theory.getNote());
        submit=findViewById(R.id.submit);

        if (theory.getFile() != null){
            // For example, "a.jpg,b.jpg" gives two entries, and copying them into studentList
            // keeps the list resizable.
            studentList1 = Arrays.asList(theory.getFile().split(","));
            studentList.addAll(studentList1);
        }else{
            student.setVisibility(View.VISIBLE);
            student.setText(getResources().getString(R.string.nodata));
        }

        // Unlike getFile above, getExam_paper is split without a null check.
        teacherList = Arrays.asList(theory.getExam_paper().split(","));

        // Splitting an empty string yields one empty entry, so an empty first entry means there
        // are no papers. The same check follows for the student files.
        if (teacherList.size()>0){
            if (teacherList.get(0).length() < 1){
                teacherList = new ArrayList<>();
            }
        }
        if (studentList.size()>0){
            if (studentList.get(0).length() < 1){
                studentList = new ArrayList<>();
            }
        }

        if (teacherList.size() == 0){
            ll_submitted_view.setVisibility(View.GONE);
        }else if (teacherList.size()>0){

            // Only the first entry decides the mode: a .pdf name shows the download card and hides
            // the pager, and anything else pages all entries as images.
            if (teacherList.get(0).contains(".pdf")){
                view.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
            ll_submitted_view.setVisibility(View.VISIBLE);
            // Tapping a page opens it full screen with request code 125, which onActivityResult
            // does not handle.
            viewPager.setAdapter(new Sliding_PagerAdapter(this, teacherList, new Sliding_PagerAdapter.Callback() {
                @Override
                public void ShowFullImage(String url) {

                    Intent intent = new Intent(IncmExamActivity.this, SeeFullImage.class);
                    intent.putExtra("image_url", url);
                    startActivityForResult(intent, 125);
                }
            }));
        }

        // The page counter appears only when there is more than one page, so three pages start as
        // "1 / 3".
        if (isFirst) {
            if (teacherList.size() > 1) {
                isFirst = false;
                pageNo.setVisibility(View.VISIBLE);
                pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + teacherList.size());
            }else{
                pageNo.setVisibility(View.GONE);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting position 2 of 3 shows "3 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + teacherList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current studentList, possibly replaced by CheckHomeworkActivity, is sent as
                // one comma-joined string, which stays empty when there are no files.
                String student = "";
                if (studentList.size() > 0) {
                    student = TextUtils.join(",", studentList);
                }

                // Nothing is sent unless the obtained marks pass getValidation, which also runs
                // before getGrade parses them.
                if (getValidation()) {
                    String grade = getGrade();
                    update_theory_paper_check(textView2.getText().toString(), grade, textView4.getText().toString(), student);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(IncmExamActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The list gets an adapter only when there are files; otherwise the no-data text set
        // earlier stays visible.
        if (studentList.size() > 0) {
            student.setVisibility(View.VISIBLE);
            RecyclerAdapter adap = new RecyclerAdapter(this, studentList, IncmExamActivity.this);
            recyclerView.setAdapter(adap);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncmExamActivity.this.onBackPressed();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 6.0 and later, both storage permissions are requested when either one
                // is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(IncmExamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(IncmExamActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    }
                }

                if (teacherList.size() > 0) {

                    if (teacherList.get(0).contains(".pdf")) {

                         // The file name is taken from the URL, so an entry ending in paper.pdf
                         // gives paper.pdf.
                         filename = URLUtil.guessFileName(teacherList.get(0), null, MimeTypeMap.getFileExtensionFromUrl(teacherList.get(0)));
                         // The folder named after the app at the storage root holds the encrypted
                         // copies and is created on first use.
                         File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                         destFile = new File(folder.toString());
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }

                        String filepath = destFile + "/" + filename;


                        // An existing copy in that folder means the paper was already downloaded
                        // and encrypted, so it is opened directly instead of downloaded again.
                        if (!new File(filepath).exists()) {


                            // CommanFuncation.getMaterialUrl turns the entry into the download
                            // URI, and the plain file lands in the public Downloads folder under
                            // the same name.
                            Uri uri = Uri.parse(CommanFuncation.getMaterialUrl(teacherList.get(0)));
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setMimeType("application/pdf");
                            request.setDescription(getResources().getString(R.string.downloadfile));
                            request.setTitle(filename);

                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                            final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                            // enqueue returns the id that the polling thread uses to filter its
                            // queries.
                            final long downloadId = dm.enqueue(request);

                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(IncmExamActivity.this, R.style.CustomDialog);
                            View mView = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
                            mBuilder.setView(mView);
                            alertDialog = mBuilder.create();
                            // The dialog can't be cancelled by the user. It closes only from the
                            // receiver or from dismissDownloadDialog.
                            alertDialog.setCancelable(false);
                            alertDialog.show();

                            final ProgressBar mProgressBar = (ProgressBar) mView.findViewById(R.id.progress);
                            final TextView nf_percentage = (TextView) mView.findViewById(R.id.nf_percentage);

                            // Polls the download manager until the download succeeds and mirrors progress in the dialog
                            Runnable progressRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    boolean downloading = true;


                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        try {


                                            Cursor cursor = dm.query(q);
                                            if (cursor != null) {
                                                if (!cursor.moveToFirst()) {
                                                    // The download was removed, so polling stops.
                                                    cursor.close();
                                                    downloading = false;
                                                    dismissDownloadDialog();
                                                    continue;
                                                }
                                                final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                // The loop ends when the status reads successful
                                                // or failed.
                                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                                    downloading = false;
                                                } else if (status == DownloadManager.STATUS_FAILED) {
                                                    downloading = false;
                                                    dismissDownloadDialog();
                                                }
                                                // Progress is a whole percent, and bytes_downloaded
                                                // * 100L uses long math so large sizes don't
                                                // overflow int. For example, 512 of 2048 bytes gives
                                                // 25. The value stays 0 while the total size is
                                                // still unknown.
                                                int dl_progress = 0;
                                                if (bytes_total > 0) {
                                                    dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                                }

                                                // Views may only be changed on the UI thread, so the
                                                // values are posted there; the double prints as, for
                                                // example, "25.0 %".
                                                final double finalDl_progress = dl_progress;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgressBar.setProgress((int) finalDl_progress);
                                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + finalDl_progress + " %)");
                                                    }
                                                });

                                                cursor.close();

                                            }


                                        } catch (Exception e) {
                                            // Any exception deletes the partial file in Downloads.
                                            // downloading stays true, so polling goes on.
                                            CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                        }
                                    }

                                }
                            };
                            new Thread(progressRunnable).start();

                            // onComplete finishes the flow once DownloadManager reports
                            // completion, and isRegistered tells onDestroy whether there is a
                            // receiver to unregister.
                            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            isRegistered = true;

                        } else {
                            // ShowPDFActivity receives only the file name, not a full path.
                            Intent intent = new Intent(IncmExamActivity.this, ShowPDFActivity.class);

                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("url", filename);

                            startActivityForResult(intent, 111);
                        }
                    }
                }
            }
        });
    }
    /**
     * True while onComplete is registered.
     */
    boolean isRegistered = false;
    @Override
    public void setImage(List<String> imageList) {
        Intent intent = new Intent(this, CheckHomeworkActivity.class);
        intent.putExtra("imageList", (Serializable) studentList);
        intent.putExtra("name", theory.getName());
        intent.putExtra("folder",getResources().getString(R.string.temp));
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 123 is handled. Its imageList replaces studentList and a new adapter shows
        // it, so the next submit sends the returned files.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {

                studentList = (List<String>) data.getSerializableExtra("imageList");
                RecyclerAdapter adap = new RecyclerAdapter(this, studentList, IncmExamActivity.this);
                recyclerView.setAdapter(adap);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Rejects an empty obtained-marks field and the exact text "0", setting an error on the field
     * and focusing it. Any other text passes.
     */
    public boolean getValidation(){

        if (textView2.getText().toString().length() == 0){
            textView2.setError(getResources().getString(R.string.emarksobtain));
            textView2.requestFocus();
            return false;
        }
        else if (textView2.getText().toString().equalsIgnoreCase("0")){
            textView2.setError(getResources().getString(R.string.emarksobtain));
            textView2.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always reopens CheckExamActivity with the exam_id and exam_type this screen
        // received, then finishes. A successful update takes the same path.
        Intent intent = new Intent(IncmExamActivity.this, CheckExamActivity.class);
        intent.putExtra("exam_id",getIntent().getStringExtra("exam_id"));
        intent.putExtra("exam_type",getIntent().getStringExtra("exam_type"));
        startActivity(intent);
        finish();
    }

    /**
     * The percentage is computed in int arithmetic before being stored in a float, so it is
     * truncated. For example, 45 of 60 gives 4500 / 60 = 75, grade C, and 59 of 60 gives 98, grade
     * A. Values above 100 or below 0 give an empty grade.
     */
    public String getGrade(){

        float per = Integer.parseInt(textView2.getText().toString()) * 100 / Integer.parseInt(theory.getTotal_marks());

        String grade;
        if (per <= 100 && per >= 90){
            grade = "A";
        }else if (per <= 89 && per >= 80){
            grade = "B";
        }else if (per <= 79 && per >= 70){
            grade = "C";
        }else if (per <= 69 && per >= 60){
            grade = "D";
        }else if (per <= 59 && per >= 40){
            grade = "E";
        }
        else if (per <= 39 && per >= 0){
            grade = "F";
        }else{
            grade = "";
        }
        return grade;
    }


    /**
     * Posts the check to the server through Volley while a progress indicator is shown. mark,
     * grade and note come from the form, and student is the comma-joined file list.
     */
    public void update_theory_paper_check(final String mark, final String grade, final String note, final String student) {

        CommanFuncation.showProgress(IncmExamActivity.this);

        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest sr = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_theory_paper_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            CommanFuncation.dismissProgress();
                            JSONObject jo = new JSONObject(response);
                            // Code "1" means the check was saved: the message is shown and the
                            // screen returns to CheckExamActivity.
                            if (jo.optString("code").equals("1")){
                                Toast.makeText(IncmExamActivity.this, "" + jo.optString("message"), Toast.LENGTH_SHORT).show();
                                IncmExamActivity.this.onBackPressed();
                            }
                            else if (jo.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(IncmExamActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else{
                                Toast.makeText(IncmExamActivity.this, "" + jo.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(IncmExamActivity.this,getResources().getString(R.string.jsonerror),false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        CommanFuncation.tostMessage(IncmExamActivity.this,getResources().getString(R.string.somthingwrong),false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Session and selection ids come from SharedPref and record ids come from theory.
                // is_check and status are fixed at 1 and 2 for every submission.
                Map<String, String> params = new HashMap<>();

                params.put("auth_key", SharedPref.getStringValue(IncmExamActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("check_by", SharedPref.read(SharedPref.USER_ID, ""));
                params.put("child_id",theory.getChild_id());
                params.put("data_id",theory.getId());
                params.put("exam_id",theory.getExam_id());
                params.put("obtain_marks", mark);
                params.put("grade",grade);
                params.put("is_check","1");
                params.put("note", note);
                params.put("status", "2");
                // media is left out entirely when there are no student files.
                if (student.length()>0) {
                    params.put("media", student);
                }
                return params;
            }
        };
        // Uses a 60 second timeout with one retry, disables caching and clears the queue cache, so
        // a fresh POST goes out each time.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        queue.getCache().clear();
        queue.add(sr);

    }

    /**
     * Dialog calls must run on the UI thread, but this method is called from the polling thread.
     * The null check covers a call made before any dialog exists.
     */
    private void dismissDownloadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }

    /**
     * Runs on each download-complete broadcast while registered. It closes the dialog and starts
     * encryptFile if the file exists in public Downloads under filename; otherwise nothing more
     * happens.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            alertDialog.dismiss();
            String filename1 = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"+filename;
            File file = new File(filename1);
            if(file.exists()) {
                IncmExamActivity.encryptFile ef = new encryptFile();
                ef.execute();
            }
        }
    };

    /**
     * Runs FileEncryptor off the UI thread to encrypt the downloaded PDF from Downloads into
     * destFile under the same name. On success the plain download is removed and the copy opens in
     * ShowPDFActivity. On any exception both files are deleted, so the next tap downloads the
     * paper again.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Downloads path is set in onPreExecute, on the UI thread, before doInBackground
            // reads it.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER", subfolder+filename, destFile+"/"+filename);

                return "success";

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute that encryption failed.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null)
            {
                // The plain download is removed once the encrypted copy exists, leaving only the
                // copy in destFile.
                File file = new File(subfolder+filename);
                file.delete();


                Intent intent = new Intent(IncmExamActivity.this, ShowPDFActivity.class);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("url", filename);

                startActivityForResult(intent, 111);

            }else{
                File file = new File(subfolder+filename);
                file.delete();
                File file2 = new File(destFile+"/"+filename);
                file2.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, which is why the flag is
        // checked first.
        if (isRegistered) {
            unregisterReceiver(onComplete);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
