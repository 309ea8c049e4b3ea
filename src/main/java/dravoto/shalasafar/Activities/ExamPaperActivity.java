/*
 * Fetches the exam papers for the stored board, medium, standard and subject with a POST request
 * and shows them in a two-column grid; tapping a paper either opens a stored copy or downloads it
 * first. A download goes through the system DownloadManager into the public Downloads folder,
 * while a background thread polls its progress into a dialog. When the completion broadcast
 * arrives, onComplete starts encryptFile, which writes an encrypted copy into an app-named folder
 * and deletes the plain file. The tap handler sets examPaper, filename and destFile, and the
 * receiver and encryptFile read them later, so a tap must come before either runs. Papers with a
 * result open PdfOmrResultActivity and the rest open PdfOmrActivity.
 */
package dravoto.shalasafar.Activities;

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
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.ExamPaperAdapter;
import dravoto.shalasafar.ModelData.ExamPaper;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists exam papers and hands a chosen, locally stored paper to a viewer screen.
 */
public class ExamPaperActivity extends BaseActivity {
    TextView title1;
    RecyclerView recycler;
    LinearLayout ll_norecord;
    RequestQueue requestQueue;
    ImageView back;
    ExamPaper examPaper;
    /**
     * Request code for the storage permission prompt; the tap that triggered the prompt is not
     * resumed, so the download starts only on a later tap once both permissions are granted.
     */
    private static final int PERMISSION = 12;
    /**
     * App-named directory on external storage that holds the encrypted copies; set by the tap
     * handler and read by encryptFile.
     */
    File destFile;
    /**
     * Name guessed from the tapped paper's path; the same name is used for the plain file in
     * Downloads and the encrypted copy in destFile.
     */
    String filename;
    /**
     * Progress dialog shown while downloading; it is not cancelable, so only onComplete dismisses
     * it.
     */
    AlertDialog alertDialog;
    String title;

    @Override
    public void onBackPressed() {
        // Returns to MymenuActivity and passes on the subject extra this screen received.
        intent = new Intent(ExamPaperActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        navigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is secure from the start, which blocks
        // screenshots of the paper list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("ExamPaperActivity", ExamPaperActivity.this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);

        ll_norecord = findViewById(R.id.ll_norecord);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title1 = findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = findViewById(R.id.samachar);
        // Loads the list as soon as the views are bound, because the response handler writes into
        // ll_norecord and recycler.
        CallApi();
    }

    /**
     * Tracks whether onComplete is registered, so onDestroy only unregisters it once. Unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    boolean isRegistered = false;

    /**
     * Shows the progress indicator, then posts the request; each of the three outcomes (parsed
     * response, JSON error, network error) dismisses the indicator.
     */
    private void CallApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(ExamPaperActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_exam_paper, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject data = new JSONObject(response);
                    // Code "1" means a list came back; any other code falls through to the message
                    // check below.
                    if (data.getString("code").equals("1")) {
                        ll_norecord.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Type userType = new TypeToken<List<ExamPaper>>() {
                        }.getType();
                        JSONObject result = data.getJSONObject("result");
                        // A missing "result", "incomplete" or "completed" key throws
                        // JSONException, which ends in the jsonerror toast instead of a list.
                        List<ExamPaper> dataList = gson.fromJson(result.getJSONArray("incomplete").toString(), userType);
                        // Completed papers are appended after the incomplete ones, so unfinished
                        // papers fill the first grid cells.
                        dataList.addAll(gson.fromJson(result.getJSONArray("completed").toString(), userType));
                        ExamPaperAdapter examPaperAdapter = new ExamPaperAdapter(ExamPaperActivity.this, dataList, new ExamPaperAdapter.OnClickListener() {
                            @Override
                            public void onClick(ExamPaper examPaper1) {
                                examPaper = examPaper1;
                                // On API 23 and above, both read and write permissions are needed;
                                // if either is missing, both are requested and nothing is
                                // downloaded on this tap.
                                if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(ExamPaperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ExamPaperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                    requestStoragePermission();

                                } else {
                                    // For a path ending in "/paper1.pdf", the guessed name is the
                                    // last path segment, "paper1.pdf".
                                    filename = URLUtil.guessFileName(examPaper.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(examPaper1.getFile_path()));
                                    // The folder is named after the app name string under the
                                    // external storage root and is created on first use.
                                    destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                    if (!destFile.exists()) {
                                        destFile.mkdirs();
                                    }
                                    File pdfFile = new File(destFile + "/" + filename);
                                    // The presence of the encrypted copy decides the branch: if it
                                    // is absent, download; if it is present, open it directly.
                                    if (!pdfFile.exists()) {
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(examPaper.getFile_path())));
                                        request.setMimeType("application/pdf");
                                        request.setDescription(getResources().getString(R.string.downloadfile));
                                        request.setTitle(filename);
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        // The plain download lands in public Downloads under the
                                        // same filename, which is the path onComplete and
                                        // encryptFile rebuild from the storage root plus
                                        // DIRECTORY_DOWNLOADS.
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        // The id is captured so the polling thread can query only
                                        // this download.
                                        final long downloadId = manager.enqueue(request);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(ExamPaperActivity.this, R.style.CustomDialog);
                                        final View dialogView = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
                                        builder.setView(dialogView);
                                        alertDialog = builder.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                        final ProgressBar mProgressBar = dialogView.findViewById(R.id.progress);
                                        final TextView nf_percentage = dialogView.findViewById(R.id.nf_percentage);
                                        // Poll the download manager until the download succeeds or fails, updating the progress dialog
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The loop ends when the status reads
                                                // STATUS_SUCCESSFUL or STATUS_FAILED, or the query fails.
                                                boolean downloading = true;
                                                // Each pass runs a fresh query because a cursor
                                                // holds a snapshot of the download's row.
                                                while (downloading) {
                                                    DownloadManager.Query q = new DownloadManager.Query();
                                                    q.setFilterById(downloadId);
                                                    try (Cursor cursor = manager.query(q)) {
                                                        if (cursor != null) {
                                                            cursor.moveToFirst();

                                                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                                downloading = false;
                                                            }

                                                            // Multiplying by 100L in long avoids int overflow
                                                            // before the division; 1,500,000 of 3,000,000 bytes
                                                            // gives 150,000,000 / 3,000,000 = 50, and an unknown
                                                            // total of 0 or less gives 0. The int result is
                                                            // stored as a double, so the label reads "50.0 %".
                                                            final double dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

                                                            // Views may only be changed on the main thread, so
                                                            // each update is posted there.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mProgressBar.setProgress((int) dl_progress);
                                                                    nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress + " %)");
                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                        // Any query error deletes the partial file in
                                                        // Downloads and stops polling.
                                                        CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                                        downloading = false;
                                                    }
                                                }
                                            }
                                        }).start();
                                        // The receiver is registered after enqueueing and matches
                                        // completion broadcasts for any download; onReceive then
                                        // looks for the plain file by filename.
                                        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                        isRegistered = true;
                                    } else {
                                        // A paper that already has a result opens the result
                                        // viewer; otherwise it opens the answer sheet viewer.
                                        if (examPaper1.getResult() != null) {
                                            intent = new Intent(ExamPaperActivity.this, PdfOmrResultActivity.class);
                                        } else {
                                            intent = new Intent(ExamPaperActivity.this, PdfOmrActivity.class);
                                        }
                                        intent.putExtra("exam", examPaper);
                                        // The viewer receives only the bare filename, so it is
                                        // expected to look in the same app-named folder.
                                        intent.putExtra("filename", filename);
                                        intent.putExtra("isImage", "no");
                                        intent.putExtra("title", getIntent().getStringExtra("title"));
                                        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                                        startActivity(intent);
                                        // Finishing removes this list from the back stack.
                                        finish();
                                    }
                                }
                            }
                        });
                        recycler.setLayoutManager(new GridLayoutManager(ExamPaperActivity.this, 2));
                        recycler.setAdapter(examPaperAdapter);
                    } else {
                        // An "Unauthorized" message clears the logged-in flag and sends the user
                        // to log in again.
                        if (data.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(ExamPaperActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ExamPaperActivity.this.finish();
                        } else {
                            // Any other non-"1" code shows the empty-state view instead of the
                            // grid.
                            ll_norecord.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(ExamPaperActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(ExamPaperActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Every value defaults to an empty string when nothing is stored, so the request
                // is always sent with all seven keys.
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                return params;
            }
        };

        // Waits 60 seconds, retries once, and uses a backoff multiplier of 1.0, so the retry also
        // waits 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, 1.0f));
        // Caching is off and the cache is cleared, so each visit fetches a fresh list.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Closes the progress dialog and encrypts only if the plain file exists; after a failed
     * download, the dialog just closes and nothing opens.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // alertDialog is set before the receiver is registered, so it is non-null here.
            alertDialog.dismiss();
            String subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
            File pdfFile = new File(subfolder + filename);
            if (pdfFile.exists()) {
                new encryptFile().execute();
            }
        }
    };

    /**
     * Asks for both permissions together, matching the check in the tap handler.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(ExamPaperActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }

    /**
     * Encrypts the downloaded paper off the main thread, then on the main thread opens the viewer
     * or cleans up.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Downloads path is fixed on the main thread before doInBackground reads it.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads the plain file from Downloads and writes the encrypted file into destFile
                // under the same name; any exception returns null.
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER",subfolder + filename, destFile + "/" + filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success, the plain copy is deleted so only the encrypted copy stays, and then the
            // same viewer choice as the stored-copy branch is made.
            if (s != null) {
                File pdfFile = new File(subfolder + filename);
                pdfFile.delete();
                if (examPaper.getResult() != null) {
                    intent = new Intent(ExamPaperActivity.this, PdfOmrResultActivity.class);
                } else {
                    intent = new Intent(ExamPaperActivity.this, PdfOmrActivity.class);
                }
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("exam", examPaper);
                intent.putExtra("filename", filename);
                intent.putExtra("isImage", "no");
                intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                startActivity(intent);
                finish();
            } else {
                // On failure, both files are deleted so that a later tap finds no encrypted copy
                // and downloads again.
                File pdfFile = new File(subfolder + filename);
                pdfFile.delete();
                File pdfFile2 = new File(destFile + "/" + filename);
                pdfFile2.delete();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The queue exists only after CallApi runs; stopping it ends the dispatcher threads it
        // started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();

        try {
            // Unregistering here, not in onPause, lets onComplete handle a download that
            // completes while the screen is paused.
            if (isRegistered) {
                unregisterReceiver(onComplete);
                isRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shared by back navigation and the tap handler. navigate launches whatever it
     * holds at that moment.
     */
    Intent intent = null;

    /**
     * Starts the pending intent and finishes this screen.
     */
    public void navigate() {

        // Only onBackPressed calls this, right after setting intent.
        startActivity(intent);
        finish();
    }
}
