/*
 * Lists the students' attempts at one exam for a teacher and opens the chosen attempt for
 * checking. onCreate reads the exam id and type from the launching intent and posts them, with the
 * stored session and class filters, to the server. The JSON reply fills the list with theory or
 * OMR rows, depending on the type. Picking a theory row opens IncmExamActivity. Picking an OMR row
 * either passes its image paths to OmrResultActivity or, for a PDF, downloads it with
 * DownloadManager, encrypts it into an app-named folder and only then opens OmrResultActivity,
 * with the click handler, polling thread, completion receiver and encryption task sharing the
 * filename, destFile, omr and alertDialog fields.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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
import dravoto.shalasafar.Teacher.Adapter.OMRCheckAdapter;
import dravoto.shalasafar.Teacher.Adapter.TheoryCheckAdapter;
import dravoto.shalasafar.Teacher.Model.OMR;
import dravoto.shalasafar.Teacher.Model.Theory;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckExamActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The "0" default is overwritten in onCreate by the intent extra, which is null if the caller
     * did not supply it.
     */
    String exam_id = "0", exam_type;
    TextView totalStudent;
    /**
     * Folder named after the app under external storage that holds the encrypted PDFs; set by
     * intentPdfActivity before a download and read by encryptFile.
     */
    File destFile;
    /**
     * Name guessed from the row's file path; used both for the plaintext download in the public
     * Downloads folder and for the encrypted copy in destFile.
     */
    String filename;
    /**
     * Progress dialog of the current download; closed by onComplete or by the polling thread.
     */
    AlertDialog alertDialog;
    /**
     * Lets onDestroy unregister onComplete only when it was actually registered.
     */
    boolean isRegistered = false;
    /**
     * Row whose PDF is being downloaded, kept so encryptFile can hand it to OmrResultActivity
     * after the download completes.
     */
    OMR omr = new OMR();
    private static final int PERMISSION = 12 ;

    /**
     * Reacts to any DOWNLOAD_COMPLETE broadcast without reading the download id from the intent;
     * it only checks that a file with the current filename exists in Downloads.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            // Same path that setDestinationInExternalPublicDir writes to, so encryption starts
            // only if the download landed there.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename);
            if (file.exists())
                new encryptFile().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and recent-apps previews.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        SharedPref.init(this);
        recyclerView = findViewById(R.id.recyclerView);
        // The add-exam layout is reused, with its add button and type selector hidden.
        findViewById(R.id.add_exam).setVisibility(View.GONE);
        findViewById(R.id.exam_type).setVisibility(View.GONE);
        totalStudent = findViewById(R.id.totalStudent);
        exam_id = getIntent().getStringExtra("exam_id");
        exam_type = getIntent().getStringExtra("exam_type");
        get_all_theory_paper_check(exam_id, exam_type);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts the exam filter to the theory-paper-check endpoint and builds the list from the reply;
     * the progress indicator shown here is dismissed on every response and error path.
     */
    public void get_all_theory_paper_check(final String exam_id, final String exam_type) {
        CommanFuncation.showProgress(CheckExamActivity.this);

        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_theory_paper_check, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    // Code "1" means success; total_record is shown after the AttemptExam label.
                    if (jsonObject.optString("code").equals("1")) {

                        totalStudent.setVisibility(View.VISIBLE);
                        totalStudent.setText(getResources().getString(R.string.AttemptExam) + " " + jsonObject.optString("total_record"));

                        Gson gson = new Gson();

                        // Type "2" is theory and "1" is OMR; any other value leaves the list
                        // unchanged even on success.
                        if (exam_type.equals("2")) {
                            Type listType = new TypeToken<List<Theory>>() {
                            }.getType();
                            // Gson maps each element of the result array into a Theory.
                            List<Theory> theorysList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);
                            // A span count of 1 gives a single-column list.
                            recyclerView.setLayoutManager(new GridLayoutManager(CheckExamActivity.this, 1));
                            recyclerView.setAdapter(new TheoryCheckAdapter(CheckExamActivity.this, theorysList, new TheoryCheckAdapter.Callback() {
                                @Override
                                public void Editimage(Theory list) {
                                    // The row goes out as the "list" extra and the original exam
                                    // id and type are forwarded unchanged; finish drops this
                                    // screen from the back stack.
                                    Intent intent = new Intent(CheckExamActivity.this, IncmExamActivity.class);
                                    intent.putExtra("list", list);
                                    intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                                    intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));
                                    startActivity(intent);
                                    finish();
                                }
                            }));

                        } else if (exam_type.equals("1")) {

                            Type listType = new TypeToken<List<OMR>>() {
                            }.getType();
                            List<OMR> omrList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);
                            recyclerView.setLayoutManager(new GridLayoutManager(CheckExamActivity.this, 1));
                            recyclerView.setAdapter(new OMRCheckAdapter(CheckExamActivity.this, omrList, new OMRCheckAdapter.Callback() {
                                @Override
                                public void Editimage(OMR list) {
                                    intentPdfActivity(list);
                                }
                            }));

                        }

                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent = new Intent(CheckExamActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(CheckExamActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(CheckExamActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(CheckExamActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body; stored values default to an empty string when
                // absent.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("auth_key", SharedPref.getStringValue(CheckExamActivity.this, "auth_key", ""));
                stringStringMap.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                stringStringMap.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                stringStringMap.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                stringStringMap.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                stringStringMap.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                stringStringMap.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                stringStringMap.put("exam_type", exam_type);
                stringStringMap.put("exam_id", exam_id);
                return stringStringMap;
            }
        };
        // Each attempt gets a 60-second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off and the queue cache cleared so the list is always fetched fresh.
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Chooses how to open an OMR row. file_path is a comma-separated list: "a.jpg,b.jpg" gives two
     * entries, while "" splits to [""], which the check below turns into an empty list.
     */
    private void intentPdfActivity(OMR list) {

        omr = list;
        List<String> teacherList = Arrays.asList(list.getFile_path().split(","));
        if (teacherList.size() > 0 && teacherList.get(0).length() < 1) {
            teacherList = new ArrayList<>();
        }

        // requestStoragePermission only shows the system prompt; the code below runs at once,
        // whatever the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }


        // A null grade means the row has no result to open, so only the noExam toast is shown.
        if (list.getGrade() != null) {
            // Only the first entry decides: if it contains ".pdf" the whole path is treated as one
            // PDF; otherwise every entry is sent on as an image path.
            if (teacherList.size() > 0 && teacherList.get(0).contains(".pdf")) {
                // Derives the name from the URL and its extension; a path ending in "sheet.pdf"
                // gives "sheet.pdf".
                filename = URLUtil.guessFileName(list.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(list.getFile_path()));
                destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                if (!destFile.exists())
                    destFile.mkdirs();

                // An existing encrypted copy under that name skips the download and opens it
                // directly.
                File checkfile = new File(destFile + "/" + filename);
                if (!checkfile.exists()) {

                    // getMaterialUrl turns the stored path into the URL that is downloaded.
                    DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(list.getFile_path())));
                    request1.setMimeType("application/pdf");
                    request1.setDescription(getResources().getString(R.string.downloadfile));
                    request1.setTitle(filename);
                    request1.allowScanningByMediaScanner();
                    request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The plaintext goes to the public Downloads folder under filename, which is
                    // where onComplete and encryptFile look for it.
                    request1.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                    final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // The returned id is the one the polling thread queries.
                    final long downloadId = dm.enqueue(request1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckExamActivity.this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.mycustom_downloadprogress, null);
                    builder.setView(dialogLayout);

                    alertDialog = builder.create();
                    // The dialog cannot be cancelled; onComplete dismisses it, or the poller when
                    // the download fails or is removed.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    // Views are looked up in the dialog layout so the background thread can update
                    // them through runOnUiThread.
                    final ProgressBar mProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.progress);
                    final TextView nf_percentage = (TextView) dialogLayout.findViewById(R.id.nf_percentage);

                    // Poll the download manager and show progress until the download succeeds
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls with no delay until the row reports STATUS_SUCCESSFUL, fails
                            // or disappears.
                            boolean downloading = true;
                            while (downloading) {
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(downloadId);
                                try {
                                    Cursor cursor = dm.query(q);
                                    if (cursor != null) {
                                        // A false moveToFirst means the download row is gone; that
                                        // or STATUS_FAILED closes the dialog and ends the thread.
                                        if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            cursor.close();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                        }
                                        // The total-size column is -1 until the size is known, so
                                        // the guard below reports 0 until then.
                                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                        // On success the loop ends after this final progress
                                        // update.
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                        }

                                        // The 100L makes the multiplication long, so large sizes
                                        // cannot overflow int. For example, 512000 of 2048000
                                        // bytes gives 25, shown as "25.0 %" because the value is a
                                        // double.
                                        final double dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

                                        // Views may only be touched on the main thread.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                mProgressBar.setProgress((int) dl_progress);
                                                nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress + " %)");
                                            }
                                        });

                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                    // Any exception deletes the partial file in Downloads;
                                    // downloading stays true, so polling continues.
                                    CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                }
                            }
                        }
                    }).start();
                    // Registered after the enqueue; onDestroy unregisters it.
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    isRegistered = true;
                } else {
                    // Encrypted copy already present: isImage "no" with the filename tells the
                    // next screen to open the stored PDF.
                    Intent intent = new Intent(CheckExamActivity.this, OmrResultActivity.class);
                    intent.putExtra("exam", list);
                    intent.putExtra("isImage", "no");
                    intent.putExtra("filename", filename);
                    intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                    intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));
                    startActivity(intent);
                    finish();
                }

            } else {
                Intent intent = new Intent(CheckExamActivity.this, OmrResultActivity.class);
                intent.putExtra("exam", list);
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));

                // isImage "yes" sends the image path list instead; both ArrayList and
                // Arrays.asList lists are Serializable, so the cast holds.
                intent.putExtra("isImage", "yes");
                intent.putExtra("teacherList", (Serializable) teacherList);

                startActivity(intent);
                finish();
            }
        } else
            Toast.makeText(this, getResources().getString(R.string.noExam), Toast.LENGTH_SHORT).show();
    }

    private void requestStoragePermission() {
        // Asks for both storage permissions under the PERMISSION request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }


    @Override
    public void onBackPressed() {
        // Back always goes to FilterActivity and finishes this screen instead of returning to the
        // caller.
        startActivity(new Intent(CheckExamActivity.this, FilterActivity.class));
        finish();
    }

    /**
     * Encrypts the PDF downloaded to Downloads into destFile, removes the plaintext, and then
     * opens OmrResultActivity with the row kept in omr.
     */
    public class encryptFile extends AsyncTask<String, String, String> {

        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Computed on the main thread before the background work starts.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String strFileEncryptionKey = "FILE_PASSWORD_PLACEHOLDER";
                // Reads the plaintext from Downloads and writes the encrypted copy to destFile
                // under the same name; later clicks on that row find this copy and skip the
                // download.
                FileEncryptor.encrypt(strFileEncryptionKey, subfolder + filename, destFile + "/" + filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute the encryption failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On success the plaintext is deleted, so only the encrypted copy stays on disk.
            if (result != null) {
                File file = new File(subfolder + filename);
                file.delete();
                Intent intent = new Intent(CheckExamActivity.this, OmrResultActivity.class);
                intent.putExtra("exam", omr);
                intent.putExtra("isImage", "no");
                intent.putExtra("filename", filename);
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));
                startActivity(intent);
                finish();
            } else {
                // On failure both files are removed, so the next click downloads again instead of
                // finding a partial encrypted copy.
                File file = new File(subfolder + filename);
                file.delete();
                File file1 = new File(destFile + "/" + filename);
                file1.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, hence the flag check.
        if (isRegistered) {
            unregisterReceiver(onComplete);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
