/*
 * Runs a timed theory exam and shows the paper in one of two ways: as a swipeable pager of images,
 * or as a stored encrypted file. The stored file is decrypted into a cache folder and shown in a
 * WebView, inline for images and through a bundled pdf.js viewer for PDFs. onCreate picks the mode
 * from the "isImage" extra, starts a countdown sized by the exam's minutes and posts a status
 * update to the server. A refresh downloads the file again, encrypts it into the app's folder and
 * restarts this screen with the same intent. Leaving always goes through a confirmation dialog
 * that opens the exam detail screen.
 */
package dravoto.shalasafar.Student.Activity.Exam;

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
import android.widget.RelativeLayout;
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

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Adapter.Zoom_PagerAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileDecryptor;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PdfTheoryActivity extends BaseActivity {
    WebView webView;
    Exam.Incomplete examPaper;
    /**
     * fileUrl is the remote paper location taken from the exam object. filename is the name
     * guessed from it and is used for the download, its encrypted copy and the deletes in
     * refreshPdf. filepath is the stored encrypted file named by the "filename" extra, and it is
     * what gets decrypted and shown.
     */
    String fileUrl, filename, filepath;
    ViewPager viewPager;
    AlertDialog alertDialog;
    ImageView refresh;
    Toolbar toolbar;
    ImageView back;
    AppCompatTextView timer;
    LinearLayout done;
    TextView page_no;
    ListView recyclerView;
    /**
     * destFile is the app-named folder on external storage that holds encrypted papers; outfile is
     * a hidden "temp" folder in the cache dir that holds decrypted copies.
     */
    File destFile;
    File outfile;
    RelativeLayout viewPager_view;
    AppCompatTextView title1;
    int counter = 0;
    Handler handler;
    /**
     * Stopwatch state shared by runnable, pause and reset: StartTime marks the running session,
     * TimeBuff accumulates time from earlier sessions, and UpdateTime is their sum.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    /**
     * start and end are formatted with this pattern and parsed back in IntentActivity, so the
     * measured exam time only counts whole seconds.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
    Date date1 = new Date(), date2;
    String ExamStart, ExamEnd, diff, start, end;
    /**
     * Starts true, so the page counter is set up at most once.
     */
    boolean isFirst = true;
    /**
     * Both are taken in onCreate and given back in onDestroy, so they stay in force for the whole
     * life of the screen.
     */
    PowerManager.WakeLock wl;
    KeyguardManager.KeyguardLock keyguardLock;
    CountDownTimer countDownTimer;
    List<String> imageList = new ArrayList<>();

    /**
     * Back never leaves directly; it opens the finish dialog in mode 3, which has the same text as
     * the done button's mode 1.
     */
    @Override
    public void onBackPressed() {
        DoneDialog(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is protected from screenshots
        // and non-secure displays from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_omr);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright. It is
        // acquired without a timeout, so it stays held until onDestroy releases it, and
        // ON_AFTER_RELEASE then keeps the screen lit a little longer.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "INFO");
        wl.acquire();
        viewPager = findViewById(R.id.viewpager);
        viewPager_view = findViewById(R.id.viewPager_view);
        page_no = findViewById(R.id.page_no);
        CommanFuncation.addActivities("PdfTheoryActivity", PdfTheoryActivity.this);
        CommanFuncation.showProgress(this);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Disabling the keyguard keeps the lock screen from covering the exam; onDestroy
        // re-enables it.
        keyguardLock = keyguardManager.newKeyguardLock("name");
        keyguardLock.disableKeyguard();
        examPaper = (Exam.Incomplete) getIntent().getSerializableExtra("list");
        // The "isImage" extra must be present because equals is called on it. "yes" reads the
        // image URLs from "teacherList"; any other value takes the file path branch.
        if (getIntent().getStringExtra("isImage").equals("yes")) {
            imageList = getIntent().getStringArrayListExtra("teacherList");
        } else {
            filepath = getIntent().getStringExtra("filename");
            fileUrl = examPaper.getFilePath();
            String MIME_TYPE_PDF = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            // The extension found in the URL is passed as the MIME hint, and the guessed name
            // becomes the single key for the downloaded file and its encrypted copy.
            filename = URLUtil.guessFileName(fileUrl, null, MIME_TYPE_PDF);
            destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().
                    getString(R.string.app_name));
            outfile = new File(getCacheDir() + "/." + "temp");
            // Created up front so decryption in loadWebview has a folder to write into.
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
        // Wall-clock start for the reported exam duration, plus the uptime base for the stopwatch
        // runnable.
        date1 = new Date();
        StartTime = SystemClock.uptimeMillis();
        start = DateFormat.format(date1);
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        timer = findViewById(R.id.timer);
        handler = new Handler();
        recyclerView = findViewById(R.id.Omr);
        recyclerView.setVisibility(View.GONE);
        // Only "no" with a non-null filepath loads the file. If filepath is null, nothing is shown
        // and the countdown never starts.
        if (getIntent().getStringExtra("isImage").equals("no")) {
            if (filepath != null) {
                webView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                page_no.setVisibility(View.GONE);
                loadWebview();
            }
        } else if (getIntent().getStringExtra("isImage").equals("yes")) {
            webView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            page_no.setVisibility(View.VISIBLE);
            // With an empty list no adapter is set and setAdapter is not called, so the countdown
            // does not start in that case.
            if (imageList.size() > 0) {
                Zoom_PagerAdapter pagerAdapter = new Zoom_PagerAdapter(PdfTheoryActivity.this, imageList);
                viewPager.setAdapter(pagerAdapter);
                setAdapter();
            }
        }
        // The counter shows only for two or more images, e.g. "1 / 5" after the Pageno text; with
        // zero or one image it is hidden.
        if (isFirst) {
            if (imageList.size() > 1) {
                isFirst = false;
                page_no.setText(getResources().getString(R.string.Pageno) + " 1" + " / " + imageList.size());
            } else {
                page_no.setVisibility(View.GONE);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so selecting position 2 of 5 images shows "3 / 5".
                page_no.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / "
                        + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The exam's time must be a plain integer count of minutes, or parseLong throws. For
        // example, "45" becomes 2,700,000 ms.
        counter = (int) TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
        // done and back both get the press-scale animation. back is then given its own listener
        // below, and a View keeps only its last click listener.
        PushDownAnim
                .setPushDownAnimTo(done, back)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                //set on click
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DoneDialog(1);
                    }
                });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        counter = (int) TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
        // Tells the server this exam has been opened; runs once per screen creation, including
        // after a refresh restart.
        CallApi();
    }

    /**
     * Gates the progress UI updates posted by the download polling thread; only set to true in the
     * code shown.
     */
    boolean isInApp = true;
    // set when a refresh restarts this screen: the new one's decrypted copy has the same name
    boolean restarting = false;

    @Override
    protected void onResume() {
        super.onResume();
        isInApp = true;
    }

    /**
     * Registered only by refreshPdf after alertDialog is created, so dismiss has a dialog to act
     * on. The file is encrypted only if the download left it in public Downloads.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            File file = new File(Environment.getExternalStorageDirectory() + "/" +
                    Environment.DIRECTORY_DOWNLOADS + "/" + filename);
            if (file.exists()) {
                new encryptFile().execute();
            }
        }
    };

    /**
     * Throws away both the encrypted and decrypted copies under filename and re-creates their
     * folders. It then queues a fresh download, shows a progress dialog that cannot be cancelled,
     * polls progress on a worker thread and listens for completion.
     */
    public void refreshPdf() {
        File file1 = new File(destFile + "/" + filename);
        File file2 = new File(outfile + "/" + filename);
        file1.delete();
        file2.delete();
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
        // Public Downloads plus filename is the exact path that onComplete, the polling thread's
        // cleanup and encryptFile read back.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = dm.enqueue(request);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View mView = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
        mBuilder.setView(mView);
        alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        final ProgressBar mProgressBar = mView.findViewById(R.id.progress);
        final TextView nf_percentage = mView.findViewById(R.id.nf_percentage);
        new Thread(new Runnable() {
            // Polling ends when the download reports success or failure, or when a query throws.
            boolean downloading = true;

            @Override
            public void run() {
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    // try-with-resources closes each cursor after one poll, so cursors do not pile
                    // up while the loop spins.
                    try (Cursor cursor = dm.query(q)) {
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager
                                    .COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }
                            // The multiply is done in long so large files don't overflow int. For
                            // example, 512,000 of 2,048,000 bytes gives 25, shown as "25.0 %"
                            // because dl_progress is a double. When the total size is not yet
                            // known, the progress is 0.
                            final double dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                            if (isInApp) {
                                // Views may only be touched on the main thread, so each update is
                                // posted there from the polling thread.
                                PdfTheoryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress((int) dl_progress);
                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" +
                                                dl_progress + " %)");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while querying deletes the partial download from public
                        // Downloads and stops polling.
                        CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory()
                                + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                        downloading = false;
                    }
                }
            }
        }).start();
        // Listens for download-complete broadcasts until onDestroy unregisters this receiver.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Mode 1 is the done button, 2 is the timer running out and 3 is back. Mode 2 hides No and
     * keeps the layout's own message, so Yes is the only way out. Any other value shows the layout
     * defaults with No still visible.
     */
    public void DoneDialog(int i) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View mView = getLayoutInflater().inflate(R.layout.finishdialog, null);
        mBuilder.setView(mView);
        // Non-cancelable, so neither an outside tap nor back dismisses the dialog without a
        // choice.
        mBuilder.setCancelable(false);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        AppCompatTextView title = mView.findViewById(R.id.title);
        AppCompatTextView message = mView.findViewById(R.id.message);
        AppCompatTextView btn_yes = mView.findViewById(R.id.btn_yes);
        AppCompatTextView btn_no = mView.findViewById(R.id.btn_no);
        if (i == 2) {
            title.setText(getResources().getString(R.string.timeout));
            btn_no.setVisibility(View.GONE);
        } else if (i == 1 || i == 3) {
            btn_no.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.examdone));
            message.setText(getResources().getString(R.string.confirm));
        }

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Yes always ends the exam: the stopwatch stops, the duration is computed and the
                // detail screen opens.
                IntentActivity();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Works out the elapsed wall-clock time as mm:ss into diff and copies start and end into
     * ExamStart and ExamEnd. It then opens the detail screen with the subject, title and exam
     * object from this screen and finishes this one so it is not left on the back stack.
     */
    public void IntentActivity() {
        pause();
        date2 = new Date();
        end = DateFormat.format(date2);
        try {
            date1 = DateFormat.parse(start);
            date2 = DateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both dates went through the formatter, so the difference is a whole number of seconds.
        long difference = date2.getTime() - date1.getTime();
        long timediff = difference;
        // For example, 125,000 ms gives "02" minutes and "05" seconds, so diff is "02:05". Minutes
        // wrap at 60.
        String min = String.format("%02d", ((int) (timediff / (1000 * 60)) % 60));
        String sec = String.format("%02d", ((int) (timediff / 1000) % 60));
        diff = min + ":" + sec;
        ExamStart = start;
        ExamEnd = end;
        Intent intent = new Intent(PdfTheoryActivity.this, IncompleteExamDetailActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("list", examPaper);
        startActivity(intent);
        finish();
    }

    /**
     * Zeros every stopwatch field and shows "00:00"; nothing in this screen calls it.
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

    /**
     * Stopwatch tick: elapsed time is TimeBuff plus the time since StartTime, e.g. 125,300 ms
     * shows "2:05". It re-posts itself every 500 ms until pause removes it.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Minutes = Seconds / 60;
            Seconds = Seconds % 60;
            MilliSeconds = (int) (UpdateTime % 1000);
            timer.setText(Minutes + ":" + String.format("%02d", Seconds));
            handler.postDelayed(this, 500);
        }

    };

    /**
     * Adds the last measured session to TimeBuff before cancelling further ticks; removing a
     * runnable that is not queued does nothing.
     */
    private void pause() {
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);
    }

    /**
     * Decrypts the stored paper from the app folder into outfile under the same name. A decryption
     * failure is only logged, so the view then loads whatever file is already at that path. It
     * then sets up the WebView, picks image or PDF display by name, and starts the countdown.
     */
    public void loadWebview() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" +
                getResources().getString(R.string.app_name) + "/" + filepath);
        URL url = null;
        try {
            FileDecryptor.decrypt(file.getAbsolutePath(), outfile + "/" + filepath, "FILE_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lets the bundled viewer.html, itself loaded from a file URL, read the decrypted file
            // URL, while cross-origin access stays off.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // These are substring checks, so the extension can sit anywhere in the name. A name that
        // matches neither check leaves the WebView empty, though the countdown still starts.
        if (filepath.contains(".jpeg") || filepath.contains(".png") || filepath.contains(".jpg")) {
            // The image is shown by wrapping its absolute path in an img tag, loaded with the
            // asset folder as base URL.
            String imagePath = "<body><img src=\"" + outfile + "/" + filepath + "\"/></body>";
            webView.loadDataWithBaseURL("file:///android_asset/", imagePath, "text/html", "utf-8", null);
        } else if (filepath.contains(".pdf")) {
            try {
                File pdfFile = new File(outfile + "/" + filepath);
                // toURI gives a file: URL that is passed to pdf.js as its file parameter, opening
                // at page-width zoom.
                URI uri = pdfFile.toURI();
                url = uri.toURL();
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + "#zoom=page-width");
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + url + "#zoom=page-width");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        setAdapter();
    }

    /**
     * Hides the loading spinner and starts the exam countdown at the exam's minutes with
     * one-second ticks. When it runs out, the timeout dialog opens.
     */
    public void setAdapter() {
        CommanFuncation.dismissProgress();
        countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime())), 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds are the remainder after whole minutes and are not zero-padded, so
                // 125,000 ms left shows "2:5".
                String TXT = "" + String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                timer.setText(TXT);
                long total = TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
                long absoluteCompletionTime = millisUntilFinished;
                // Percent of time remaining. Refresh is hidden once it drops below 95: for a
                // 60-minute exam that is under 3,420,000 ms, about three minutes in. refresh is
                // only non-null in file mode.
                long percent = absoluteCompletionTime * 100 / total;
                if (refresh != null && percent < 95) {
                    refresh.setVisibility(View.GONE);
                }
            }

            public void onFinish() {
                DoneDialog(2);
            }
        }.start();
    }

    /**
     * Posts the form parameters below with exam status "3". A successful response is ignored; an
     * error only shows a toast.
     */
    private void CallApi() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.update_theory_check_status,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.tostMessage(PdfTheoryActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String auth_key = SharedPref.getStringValue(getApplicationContext(), "auth_key", "");
                params.put("auth_key", auth_key);
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("exam_id", examPaper.getId());
                params.put("status","3");
                return params;
            }
        };
        // 60-second socket timeout with Volley's default retry count and backoff. Caching is off
        // and the cache is cleared, so every screen open reaches the server.
        int socketTimeout = 60000;  // 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Deletes the decrypted copy unless a refresh restart needs it, and stops the countdown. It
     * also gives back the wake lock and keyguard, and drops the download receiver.
     */
    @Override
    protected void onDestroy() {
        File file2 = new File(outfile + "/" + filepath);
        if (!restarting) {
            file2.delete();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wl != null && wl.isHeld()) {
            wl.release();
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

    /**
     * Encrypts the downloaded paper from public Downloads into destFile under the same name. On
     * success it deletes the plain download and restarts this screen so onCreate decrypts the new
     * copy; on failure it deletes both the plain and encrypted files.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute on the main thread before doInBackground reads it.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER",
                        subfolder + filename, destFile + "/" + filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                new File(subfolder + filename).delete();
                Intent intent = getIntent();
                // Must be true before finish, because finish leads to onDestroy, which reads this
                // flag.
                restarting = true;
                finish();
                // Reuses this screen's own intent, so the new screen gets the same exam, mode and
                // file name extras.
                startActivity(intent);
            } else {
                File file1 = new File(subfolder + filename);
                File file2 = new File(destFile + "/" + filename);
                file1.delete();
                file2.delete();
            }
        }
    }
}
