/*
 * Runs a timed exam in which the student marks answers against a question paper. The paper is
 * either a list of images in a swipeable pager, or a locally stored encrypted file that is
 * decrypted into the cache and shown in a WebView. onCreate reads the exam and the "isImage" extra
 * and reports the exam as opened to the server. It then reaches setAdapter, which builds the
 * answer rows backed by OMRAdapter and starts a countdown of the exam's minutes. Finishing, going
 * back or running out of time pass through DoneDialog to IntentActivity, which scores the answers
 * against the comma-separated key, measures elapsed time and posts the result before opening
 * ResultActivity. A refresh path downloads the paper again, encrypts it into the app folder and
 * restarts the screen with the same intent.
 */
package dravoto.shalasafar.Activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Adapter.OMRAdapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Adapter.Zoom_PagerAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileDecryptor;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the screen awake and the keyguard off from onCreate until onDestroy releases both.
 */
public class PdfOmrActivity extends BaseActivity {
    WebView webView;
    TextView pageNo;
    /**
     * Answer key with one entry per question, replaced in setAdapter by the split of getAnsBox;
     * its size fixes how many answer rows exist and how many positions are scored.
     */
    List<String> omrList = new ArrayList<>();
    int counter = 0;
    ImageView back, refresh;
    LinearLayout done;
    String filepath;
    String fileUrl;
    Exam.Incomplete examPaper;
    Toolbar toolbar;
    AlertDialog alertDialog;
    /**
     * Backing list handed to OMRAdapter; setAdapter fills it with "0" for each question, so "0" is
     * the unanswered value that scoring skips.
     */
    List<String> list1;
    ListView recyclerView;
    OMRAdapter omrAdapter;
    Handler handler;
    File destFile, outfile;
    String filename;
    ViewPager viewPager;
    List<String> imageList = new ArrayList<>();
    @Override
    public void onBackPressed() {
        // The back key, like the on-screen back arrow, opens the confirmation dialog in mode 3
        // instead of closing the screen; once the activity is already finishing it submits
        // directly.
        if (!isFinishing()) {
            DoneDialog(3);
        } else {
            IntentActivity();
        }

    }
    /**
     * Stopwatch state for runnable: StartTime is the uptime at start, TimeBuff the time banked by
     * earlier pause calls, and UpdateTime their sum with the current run.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L ;
    Date date2;
    Date  date1=new Date();
    int Seconds, Minutes, MilliSeconds;
    /**
     * Formats the start and end stamps that IntentActivity parses back; the round trip drops
     * milliseconds, so the reported duration is in whole seconds.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
    String Correct, Attempted, Wrong, diff, start, end;
    String ExamStart;
    String ExamEnd;
    boolean isFirst = true;
    /**
     * Stopwatch tick that shows elapsed minutes and zero-padded seconds; for example 125,300 ms of
     * UpdateTime gives 125 seconds, then Minutes 2 and Seconds 5, and the text "2:05".
     */
    public Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

           Seconds = (int) (UpdateTime / 1000);

           Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            MilliSeconds = (int) (UpdateTime % 1000);

            timer.setText("" + Minutes + ":" + String.format("%02d", Seconds));

          // Re-posts itself every half second until pause removes it from handler.
          handler.postDelayed(this, 500);
        }

    };
    AppCompatTextView timer;
    AppCompatTextView title1;
    PowerManager.WakeLock wakeLock;
    KeyguardManager.KeyguardLock keyguardLock;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the layout so the question paper stays out of screenshots and
        // screen recordings for the whole exam.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_omr);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it on; it is
        // held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "INFO");
        wakeLock.acquire();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Disabling the keyguard keeps the lock screen from covering the exam; onDestroy
        // re-enables it.
        keyguardLock = keyguardManager.newKeyguardLock("name");
        keyguardLock.disableKeyguard();
        viewPager = findViewById(R.id.viewpager);
        pageNo = findViewById(R.id.page_no);
        CommanFuncation.addActivities("PdfOmrActivity", this);
        CommanFuncation.showProgress(this);
        examPaper = (Exam.Incomplete) getIntent().getSerializableExtra("exam");
        // The "isImage" extra picks the paper format: "yes" takes image paths from "teacherList",
        // anything else treats the paper as a stored file.
        if (getIntent().getStringExtra("isImage").equals("yes")) {
            imageList = getIntent().getStringArrayListExtra("teacherList");
        } else {
            filepath = getIntent().getStringExtra("filename");
            // fileUrl and filename are used by refreshPdf, which downloads the paper again under
            // the name guessed from the URL.
            fileUrl = examPaper.getFilePath();
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            filename = URLUtil.guessFileName(fileUrl, null, extension);
            // destFile is the app-named folder on external storage that holds the encrypted copy;
            // outfile is a hidden cache folder where the decrypted copy is written for viewing.
            destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            outfile = new File(getCacheDir() + "/" + ".temp");
            if (!outfile.exists()) {
                outfile.mkdirs();
            }
            refresh = findViewById(R.id.refresh);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshPdf();
                }
            });
        }
        webView = findViewById(R.id.webView);
        title1 = findViewById(R.id.title);
        title1.setText(examPaper.getTitle());
        {
            // Start moment for both the stopwatch and the start stamp that IntentActivity later
            // parses to measure the exam's length.
            date1 = new Date();
            StartTime = SystemClock.uptimeMillis();
            start = DateFormat.format(date1);
        }
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
       timer = findViewById(R.id.timer);
        list1 = new ArrayList<>();
        handler= new Handler();
        recyclerView = findViewById(R.id.Omr);
        if (getIntent().getStringExtra("isImage").equals("no")) {
            // With no filename, loadWebview and so setAdapter are not reached, and the answer rows
            // and countdown stay unset.
            if (filepath != null) {
                webView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                pageNo.setVisibility(View.GONE);
                loadWebview();
            }
        } else if (getIntent().getStringExtra("isImage").equals("yes")) {
            webView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            pageNo.setVisibility(View.VISIBLE);
            // The pager and answer rows are only set up when at least one image came through the
            // intent.
            if (imageList.size() > 0) {
                viewPager.setAdapter(new Zoom_PagerAdapter(this, imageList));
                setAdapter();
            }
        }
        // The page label is only shown when there is more than one image; with three images it
        // starts as the Pageno string followed by "1 / 3".
        if (isFirst){
            if(imageList.size()>1)
            {
                isFirst= false;
                pageNo.setText(getResources().getString(R.string.Pageno)+" "+(1)+" / "+imageList.size());
            }
            else
                pageNo.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second page shows "2 / N".
                pageNo.setText(getResources().getString(R.string.Pageno)+" "+(position+1)+" / "+imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PushDownAnim.setPushDownAnimTo(done)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            // Mode 1 is the submit confirmation; nothing is sent until the
                            // dialog's yes button is pressed.
                            DoneDialog(1);
                        } else {
                            IntentActivity();
                        }
                    }
                });
        PushDownAnim.setPushDownAnimTo(back)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // counter holds the exam length in milliseconds, so "30" minutes gives 1,800,000;
        // Long.parseLong throws NumberFormatException if getTime is not a plain number.
        counter = (int) TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
        // Marks the exam as opened on the server as soon as the screen is built, whether or not
        // the student later submits.
        CallApi();

    }
    /**
     * Posts status "3" for this child and exam to the check-status endpoint; the reply body is
     * ignored and only a failure is shown, as a toast.
     */
    private void CallApi() {
        RequestQueue requestQueue = Volley.newRequestQueue(PdfOmrActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_omr_check_status, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(PdfOmrActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("exam_id", examPaper.getId());
                params.put("status", "3");
                return params;
            }
        };
        int socketTimeout = 60000;
        // One attempt plus one retry, each allowed 60 seconds, with a backoff multiplier of 1.0 so
        // the timeout does not grow between them.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        // Caching is turned off and the queue's cache cleared, so a repeated call reaches the
        // server rather than a stored reply.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInApp is read by the download polling thread in refreshPdf to skip progress updates
        // while the screen is in the background.
        isInApp = false;
    }
    /**
     * Shared finish dialog: modes 1 and 3 ask for confirmation and show a cancel button, while
     * mode 2 is the timeout notice with only a yes button.
     */
    public void DoneDialog(int done) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PdfOmrActivity.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.finishdialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        AppCompatTextView title = dialogView.findViewById(R.id.title);
        AppCompatTextView message = dialogView.findViewById(R.id.message);
        AppCompatTextView btn_yes = dialogView.findViewById(R.id.btn_yes);

        AppCompatTextView btn_no = dialogView.findViewById(R.id.btn_no);

        switch (done) {
            case 1:
            case 3:
                btn_no.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.examdone));
                message.setText(getResources().getString(R.string.confirm));
                // Once at least one bubble is answered, the confirmation text switches to the
                // error_confirm string.
                if(omrAdapter != null && omrAdapter.getattemptCount()>0){
                    message.setText(getResources().getString(R.string.error_confirm));
                }
                break;
            case 2:
                title.setText(getResources().getString(R.string.timeout));
                btn_no.setVisibility(View.GONE);
                break;
        }
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // After a timeout, yes always submits; in modes 1 and 3 it submits only when at
                // least one answer was marked, otherwise the dialog just closes and the exam goes
                // on.
                if (done == 2) {
                    IntentActivity();
                } else if (omrAdapter != null && omrAdapter.getattemptCount() > 0) {
                        IntentActivity();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Stops the stopwatch, scores the sheet and sends the result; omrAdapter must already exist,
     * so setAdapter must have run first.
     */
    public void IntentActivity() {
        pause();
        int count = 0, total = 0;
        List<String> answers = omrAdapter.getValues();
        // Only positions present in both the answers and the key are scored. A position is correct
        // when both match and the key is not "0", and attempted when the answer is not "0"; key
        // "1,2,3" with answers "1","0","2" gives count 1, total 2, and so Wrong 1.
        for (int k = 0; k < answers.size(); k++) {
            if (k < omrList.size()) {
                if (omrList.get(k).equals(answers.get(k))) {
                    if (!omrList.get(k).equals("0"))
                        count++;
                }
                if (!answers.get(k).equals("0"))
                    total++;
            }
        }

        date2 = new Date();
        end = DateFormat.format(date2);
        try {
            // Both stamps are parsed back from their text so the difference is in whole seconds;
            // on a parse failure the Date objects already held are used instead.
            date1=DateFormat.parse(start);
            date2=DateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long difference = date2.getTime() - date1.getTime();
        // Elapsed milliseconds become minutes plus leftover seconds, so 125,000 ms gives 2 and 5
        // and diff "02:05"; past 99 minutes the minutes field grows beyond two digits.
        long diffMinutes = (int)(difference / (60 * 1000));
        long diffSeconds = (int) (difference / (1000)) % 60;
        diff = (String.format("%02d",diffMinutes)+":"+ String.format("%02d",diffSeconds));
        ExamStart = start;
        ExamEnd = end;
        // Obtained marks are correct answers times the per-question mark, with no deduction for
        // wrong ones, so 7 correct at 4 marks each gives 28.
        int perQuestionMark =Integer.parseInt(examPaper.getPerQuestionMark());
        int CorrectMarks =(count* perQuestionMark);
        Correct= String.valueOf(count);
        Attempted= String.valueOf(total);
        Wrong =String.valueOf(total - count);
        CallApi(String.valueOf(examPaper.getTotalMarks()), Correct, String.valueOf(CorrectMarks));
    }

    /**
     * Clears all stopwatch state and sets the display back to "00:00".
     */
    void reset() {
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        timer.setText("00:00");

    }


    private void pause() {

        // Banks the current run time into TimeBuff so a later restart would continue from it, then
        // stops the ticking.
        TimeBuff += MillisecondTime;

        handler.removeCallbacks(runnable);

    }

    public void loadWebview() {
        // The stored paper is kept encrypted under the app-named folder and decrypted into the
        // hidden cache folder under the same name; a decryption failure is only printed, and the
        // viewer then opens whatever is at that cache path.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + filepath);
        try {
            FileDecryptor.decrypt(file.getAbsolutePath(), outfile + "/" + filepath, "FILE_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file-URL access let the pdf.js viewer bundled in assets run and read the
        // decrypted file from the cache through a file URL.
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The paper type is chosen by substring of the stored name: image names are wrapped in an
        // img tag pointing at the decrypted copy, names containing ".pdf" go to the pdf.js viewer,
        // and any other name leaves the WebView empty.
        if (filepath.contains(".jpeg") || filepath.contains(".png") || filepath.contains(".jpg")) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            String htmlText = "<body><img src=\"" + outfile + "/" + filepath + "\"/></body>";
            webView.loadDataWithBaseURL("file:///android_asset/", htmlText, mimeType, encoding, null);
        } else if (filepath.contains(".pdf")) {
            try {
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=#zoom=page-width");
                // The file query parameter carries the decrypted file's file URL, and the fragment
                // asks the viewer to fit the page width.
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + new File(outfile + "/" + filepath).toURI().toURL() + "#zoom=page-width");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }
        // The answer rows and countdown start only after the paper has been handed to the WebView,
        // whatever its type.
        setAdapter();

    }
boolean isInApp = true;
    // set when a refresh restarts this screen: the new one's decrypted copy has the same name
    boolean restarting = false;
    @Override
    protected void onResume() {
        super.onResume();
        isInApp = true;
    }

    /**
     * Replaces the stored paper. It removes the encrypted and decrypted files named by filename
     * and queues a fresh download into the public Downloads folder. It then shows a progress
     * dialog that cannot be cancelled and registers onComplete for the end of the download.
     */
    public void refreshPdf() {
        new File(destFile + "/" + filename).delete();
        new File(outfile + "/" + filename).delete();
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        if (!outfile.exists()) {
            outfile.mkdirs();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(fileUrl)));
        request.setMimeType("application/pdf");
        request.setDescription(getResources().getString(R.string.downloadfile));
        request.setTitle(filename);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        final long downloadId = dm.enqueue(request);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PdfOmrActivity.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.mycustom_downloadprogress, null);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        final ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
        final TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);
        // Polls the download's row from DownloadManager until its status is successful or failed,
        // pushing the percentage to the dialog; 512 of 2,048 bytes gives 25. The 100L factor keeps
        // the multiplication in long, so large files do not overflow int.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = null;
                    try {
                        cursor = dm.query(q);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }
                            int percent = 0;
                            // A total of zero or less means the size is not known yet, so 0
                            // percent is shown.
                            if (bytes_total > 0) {
                                percent = (int) ((bytes_downloaded * 100L) / bytes_total);
                            }
                            final double dl_progress = percent;
                            if (isInApp) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress((int) dl_progress);
                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress + " %)");
                                    }
                                });
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        // Any error while reading the row ends polling and removes the partly
                        // downloaded file from Downloads.
                        downloading = false;
                        CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }).start();
        // Registered only after the download is queued; onDestroy unregisters it.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * On a download-complete broadcast, closes the progress dialog and, if the file reached
     * Downloads, encrypts it into the app folder.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            alertDialog.dismiss();
            if (new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename).exists()) {
                new encryptFile().execute();
            }
        }
    };

    /**
     * Encrypts the downloaded plain copy off the main thread, returning "success", or null on any
     * exception.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... value) {
            try {
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER", subfolder + filename, destFile + "/" + filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the plain copy is deleted and the screen is finished and started again
            // with the same intent, so onCreate decrypts and shows the new file; restarting is set
            // before finish so it is already true when onDestroy runs. On failure, both the plain
            // copy and the partly written encrypted copy are removed.
            if (result != null) {
                new File(subfolder + filename).delete();
                Intent intent = getIntent();
                restarting = true;
                finish();
                startActivity(intent);
            } else {
                new File(subfolder + filename).delete();
                new File(destFile + "/" + filename).delete();
            }
        }
    }
    /**
     * Builds the answer rows and starts the countdown; it is where both the image path and the
     * file path end, and it also closes the progress shown in onCreate.
     */
    public void setAdapter() {
        CommanFuncation.dismissProgress();
        omrList.clear();
        list1.clear();
        // One answer row per comma-separated key entry, so a key "2,4,1,3" gives four rows that
        // all start at "0".
        omrList = Arrays.asList(examPaper.getAnsBox().split(","));
        for (int i = 0; i < omrList.size(); i++) {
            list1.add(i, "0");
        }
        omrAdapter = new OMRAdapter(PdfOmrActivity.this, list1);
        recyclerView.setAdapter(omrAdapter);
        omrAdapter.notifyDataSetChanged();
        // Counts down the exam length in one-second ticks, restarting from the full length each
        // time setAdapter runs.
        countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime())), 1000) {
            @Override
            public void onTick(long millis) {
                // Minutes and remaining seconds are shown without padding, so 125,000 ms reads
                // "2:5". The refresh button is hidden once less than 95 percent of the time
                // remains: for 20 minutes that is below 1,140,000 of 1,200,000 ms, that is, after
                // the first minute.
                timer.setText("" + String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                // the refresh button only exists for file based exams
                if(refresh != null && ((millis*100)/TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()))) <95)
                    refresh.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                // When time runs out the timeout dialog appears, and its only button submits the
                // answers.
                if (!isFinishing()) {
                    DoneDialog(2);
                } else {
                    IntentActivity();
                }
            }
        }.start();
    }
    /**
     * Sends the total marks, obtained marks and comma-joined answers for this exam. On success it
     * opens ResultActivity with the counts and timings computed in IntentActivity and closes this
     * screen.
     */
    private void CallApi(final String total, final String Correct, final String obtainMarks) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(PdfOmrActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert_exam_result, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Code "1" counts as accepted. Any other code whose message contains
                    // "Unauthorized" logs the user out and opens LoginActivity, while other
                    // rejections leave the student on this screen.
                    if (object.getString("code").equals("1")) {
                        CommanFuncation.tostMessage(PdfOmrActivity.this, object.optString("message"), false);
                        Intent intent = new Intent(PdfOmrActivity.this, ResultActivity.class);
                        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                        intent.putExtra("subjectName", getIntent().getStringExtra("title"));
                        intent.putExtra("totalMarks", examPaper.getTotalMarks());
                        intent.putExtra("totalQuestion", String.valueOf(omrList.size()));
                        intent.putExtra("attempted", Attempted);
                        intent.putExtra("correct", Correct);
                        intent.putExtra("obtainMarks", obtainMarks);
                        intent.putExtra("time", diff);
                        intent.putExtra("wrong", Wrong);
                        intent.putExtra("title", examPaper.getTitle());
                        intent.putExtra("title1",getIntent().getStringExtra("title"));
                        intent.putExtra("start", ExamStart);
                        intent.putExtra("end", ExamEnd);
                        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
                        startActivity(intent);
                        finish();
                    } else {
                        if (object.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent intent = new Intent(PdfOmrActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    CommanFuncation.tostMessage(PdfOmrActivity.this, getResources().getString(R.string.jsonerror), false);
                }
                // Progress is dismissed after both the success path and the JSON-error path.
                CommanFuncation.dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(PdfOmrActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("exam_id", examPaper.getId());
                params.put("total_marks", total);
                params.put("obtain_marks", obtainMarks);
                // Answers go in key order with "0" for unanswered, so three questions with the
                // second skipped send "1,0,2".
                params.put("user_ans", TextUtils.join(",", omrAdapter.getValues()));
                return params;
            }
        };
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
    @Override
    protected void onDestroy() {
        // The decrypted cache copy is removed unless a refresh restart is in progress.
        if (!restarting) {
            new File(outfile + "/" + filepath).delete();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Releasing only while the lock is held avoids the exception that WakeLock.release throws
        // on an under-locked lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        try {
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
            // no refresh was started on this screen
        }
        super.onDestroy();

    }
}
