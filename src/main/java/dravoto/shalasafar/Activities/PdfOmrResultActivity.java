/*
 * Shows a finished exam's question paper next to the student's OMR answers and score. The paper
 * comes either as a list of images paged in a ViewPager, or as one encrypted file. That file is
 * decrypted into a private cache folder and shown in a WebView: images through an HTML img tag and
 * PDFs through the bundled pdf.js viewer. While the screen is open it holds a wake lock and
 * disables the keyguard, and onDestroy gives both back. The refresh button re-downloads the file
 * with DownloadManager; a polling thread feeds a progress dialog, and the completion broadcast
 * starts encryptFile, which stores the encrypted copy and restarts the screen with the same intent
 * so loadWebview decrypts the new file.
 */
package dravoto.shalasafar.Activities;

import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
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

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Adapter.OMRResultAdapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.MainExamActivity;
import dravoto.shalasafar.Student.Adapter.Zoom_PagerAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileDecryptor;
import dravoto.shalasafar.Utils.FileEncryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PdfOmrResultActivity extends BaseActivity {
    ViewPager viewpager;
    WebView webView;
    AppCompatTextView title1, timer;
    Toolbar toolbar;
    ListView listView;
    ImageView back, refresh;
    LinearLayout done;
    /**
     * Replaced in onCreate by the "exam" extra; its answer key, result and time feed the score
     * line, the OMR list and counter.
     */
    Exam.Completed examPaper;
    /**
     * Both answer lists are rebuilt by setAdapter from comma-separated strings.
     */
    List<String> omrList = new ArrayList<>();
    OMRResultAdapter omrAdapter;
    public List<String> userAns = new ArrayList<>();
    /**
     * Exam time in milliseconds, set at the end of onCreate.
     */
    int counter = 0;
    /**
     * fileUrl is the remote address of the paper; filepath is the encrypted file's name relative
     * to the app folder on external storage, read only when the paper is not a set of images.
     */
    String fileUrl,filepath;
    /**
     * Page images from the "teacherList" extra; it stays empty for a file paper, which hides the
     * page counter.
     */
    List<String> imageList = new ArrayList<>();
    boolean isFirst = true;
    String text;
    /**
     * destFile is the app folder on external storage that holds encrypted copies; outfile is the
     * private cache folder for decrypted copies.
     */
    File destFile, outfile;
    String filename;
    /**
     * Checked by the polling thread before it posts progress to the UI; onResume sets it.
     */
    boolean isInApp = true;
    // set when a refresh restarts this screen: the new one's decrypted copy has the same name
    boolean restarting = false;
    TextView pageNo;
    /**
     * Progress dialog shown by refreshPdf and dismissed by onComplete.
     */
    AlertDialog alertDialog;
    /**
     * Both are taken in onCreate and given back in onDestroy.
     */
    PowerManager.WakeLock mWakeLock;
    KeyguardManager.KeyguardLock keyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before any content is shown, so the paper is kept out of screenshots
        // and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_omr);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        int wakeLockFlags;
        // FULL_WAKE_LOCK keeps the screen on at full brightness, ACQUIRE_CAUSES_WAKEUP turns it on
        // when acquired, and ON_AFTER_RELEASE keeps it on briefly after the release in onDestroy.
        wakeLockFlags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
        mWakeLock = powerManager.newWakeLock(wakeLockFlags, "INFO");
        // Acquired with no timeout, so it stays held until onDestroy releases it.
        mWakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("name");
        // The lock screen stays off for the life of this screen; onDestroy re-enables it.
        keyguardLock.disableKeyguard();

        viewpager=findViewById(R.id.viewpager);
        CommanFuncation.addActivities("PdfOmrResultActivity",this);
        CommanFuncation.showProgress(this);
        examPaper = new Exam.Completed();
        pageNo=findViewById(R.id.page_no);
        // The "isImage" extra must be present, since equals is called on it; "yes" also needs
        // "teacherList", whose size is read below.
        if (getIntent().getStringExtra("isImage").equals("yes")) {
            imageList = getIntent().getStringArrayListExtra("teacherList");
        }else {
            filepath = getIntent().getStringExtra("filename");
        }

        getAssetData();
        // The "exam" extra replaces the placeholder built above; it must be present, as its title,
        // result and time are read unguarded.
        examPaper=(Exam.Completed)getIntent().getSerializableExtra("exam");
        fileUrl=examPaper.getFilePath();
        // Name of the downloaded file, taken from the URL: a URL ending in /paper.pdf gives
        // paper.pdf. refreshPdf uses it both for the download and for the encrypted copy.
        filename = URLUtil.guessFileName(fileUrl, null, MimeTypeMap.getFileExtensionFromUrl(fileUrl));
        destFile = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
        // This folder in the app's private cache holds the decrypted copies that the viewer reads;
        // onDestroy deletes the one this screen opened.
        outfile= new File(getCacheDir(), ".temp");
        // Created here so loadWebview and refreshPdf can write into it.
        if (!outfile.exists()){
            outfile.mkdirs();
        }
        refresh=findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPdf();
            }
        });
        webView=findViewById(R.id.webView);
        title1=findViewById(R.id.title);
        title1.setText(examPaper.getTitle());
        toolbar=findViewById(R.id.toolbar);
        setActionBar(toolbar,false);
        back=findViewById(R.id.back);
        done=findViewById(R.id.done);
        timer=findViewById(R.id.timer);

        // Score line as obtained/total plus grade, for example 36/50 Grade B.
        String queTimer=examPaper.getResultOmr().getObtainMark()+"/"+examPaper.getResultOmr().getTotalMarks()+" Grade "+examPaper.getResultOmr().getGrade();

        listView=findViewById(R.id.Omr);
        timer.setText(queTimer);

        // A file paper with no "filename" extra shows neither view and leaves the OMR list empty,
        // because setAdapter runs only from loadWebview or the image branch.
        if (getIntent().getStringExtra("isImage").equals("no")) {
            if (filepath != null) {
                webView.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.GONE);
                pageNo.setVisibility(View.GONE);
                loadWebview();
            }

        } else if (getIntent().getStringExtra("isImage").equals("yes")) {

            webView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            pageNo.setVisibility(View.VISIBLE);

            // With no images the pager gets no adapter and the OMR list is not filled.
            if (imageList.size() > 0) {
                viewpager.setAdapter(new Zoom_PagerAdapter(PdfOmrResultActivity.this,imageList));
                setAdapter();
            }
        }

        // isFirst is still true here, so this check always runs once: three images show the page
        // label followed by 1 / 3, while a single image or a file paper hides the counter.
        if (isFirst) {
            if (imageList.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + imageList.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second page (position 1) of three images shows 2
                // / 3.
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The done button and the back arrow both leave through onBackPressed, so they share its
        // navigation.
        PushDownAnim.setPushDownAnimTo(done, back)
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
        // The exam time string is read as minutes: 45 becomes 2,700,000 ms. The int cast holds
        // values up to about 35,791 minutes.
        counter= (int) TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
    }

    /**
     * Decrypts the paper from the app folder into the cache folder under the same relative name,
     * then picks how to show it from that name. Needs filepath set; a decryption failure is only
     * printed, and loading goes on with whatever file sits in the cache.
     */
    public void loadWebview(){
        File file = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/" +filepath);
        if (!outfile.exists()) {
            outfile.mkdirs();
        }
        try {
            FileDecryptor.decrypt(file.getAbsolutePath(), outfile + "/" + filepath, "FILE_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript runs the pdf.js viewer, and file access from file URLs lets that viewer,
        // itself loaded from android_asset, read the decrypted file; universal access stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes each load read the content again rather than a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowContentAccess(false);
        webView.setWebChromeClient(new WebChromeClient());

        // The type is chosen by substring, with image extensions tested first, so a name holding
        // both .png and .pdf is shown as an image.
        if (filepath.contains(".jpeg") || filepath.contains(".png") || filepath.contains(".jpg")) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            String htmlText = "<body><img src=\"" + outfile + "/" + filepath + "\"/></body>";
            webView.loadDataWithBaseURL("file:///android_asset/", htmlText, mimeType, encoding, null);

        } else if (filepath.contains(".pdf")) {
            try {
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file="+"" +
                        "#zoom=page-width");
                // The viewer gets the decrypted file as a file: URI in its file parameter, and
                // #zoom=page-width fits the page width to the screen.
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" +
                        (new File(outfile+"/"+filepath).toURI().toURL()) +
                        "#zoom=page-width");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // The OMR list is filled, and the spinner from onCreate dismissed, only after the content
        // has been handed to the WebView.
        setAdapter();
        CommanFuncation.dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the polling thread started by refreshPdf post progress to the UI.
        isInApp=true;
    }

    /**
     * Re-downloads the paper. Old copies named filename are deleted from both folders, the request
     * saves to the public Downloads folder, a non-cancelable dialog shows progress, and the
     * completion receiver is registered last. From there onComplete and encryptFile finish the
     * job.
     */
    public void refreshPdf(){
        new File(destFile+"/"+ filename).delete();
        new File(outfile+"/"+ filename).delete();
        if (!destFile.exists()){
            destFile.mkdirs();
        }
        if (!outfile.exists()){
            outfile.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(fileUrl)));
        request.setMimeType("application/pdf");
        request.setDescription(getResources().getString(R.string.downloadfile));
        request.setTitle(filename);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as Downloads/filename, the exact path that onComplete and encryptFile look for.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = dm.enqueue(request);
        AlertDialog.Builder builder = new AlertDialog.Builder(PdfOmrResultActivity.this, R.style.CustomDialog);
        View layout = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        final ProgressBar mProgressBar=layout.findViewById(R.id.progress);
        final TextView nf_percentage=layout.findViewById(R.id.nf_percentage);
        // Polls the download manager and mirrors the progress into the dialog
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop exits once the status reads STATUS_SUCCESSFUL or STATUS_FAILED, or the
                // download has no row.
                boolean downloading = true;
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    try {
                        Cursor cursor = dm.query(q);
                        if (cursor != null) {
                            // No row means the download entry no longer exists, so polling stops.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // A final status still falls through to one last progress update
                            // below.
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }
                            int dl_progress = 0;
                            // The total size reads -1 until the server reports it, so progress
                            // stays 0 until then; 512,000 of 2,048,000 bytes gives 25. The 100L
                            // makes the product a long, so large files do not overflow int.
                            if (bytes_total > 0) {
                                dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            }
                            // Held as a double, so the label shows 25.0 rather than 25.
                            final double dl_progress1 = dl_progress;
                            if (isInApp) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress((int) dl_progress1);
                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress1 + " %)");
                                    }
                                });
                            }
                            cursor.close();
                        }
                    } catch (Exception ex) {
                        // Any query error deletes the partial file in Downloads; downloading is
                        // unchanged, so the loop polls again.
                        CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+filename));
                    }
                }
            }
        }).start();
        // Registered after enqueue; onDestroy unregisters it.
        registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Runs for each ACTION_DOWNLOAD_COMPLETE broadcast while registered: it closes the dialog, and
     * starts encryption only when Downloads/filename exists.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            File file1 = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+filename);
            if (file1.exists()) {
                new encryptFile().execute();
            }
        }
    };

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" gives "ab";
     * on a read error it returns what was read so far and still closes the reader.
     */
    private static String getStringFromInputStream(InputStream stream) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds the OMR list from two comma-separated strings: an answer key "A,B,C" becomes [A, B,
     * C], shown beside the student's answers split the same way. An empty string yields one empty
     * entry, and Arrays.asList gives fixed-size lists that cannot grow later.
     */
    public void setAdapter(){
        omrList = Arrays.asList(examPaper.getAnsBox().split(","));
        userAns=Arrays.asList(examPaper.getResultOmr().getUserAns().split(","));
        omrAdapter = new OMRResultAdapter(PdfOmrResultActivity.this, userAns, omrList);
        listView.setAdapter(omrAdapter);
        CommanFuncation.dismissProgress();
        omrAdapter.notifyDataSetChanged();
    }
    /**
     * Target for navigate; onBackPressed sets it first.
     */
    Intent intent = null;

    /**
     *On back pressed
     *
     */
    @Override
    public void onBackPressed() {
        // Returns to MainExamActivity with the subject and title extras this screen received.
        intent = new Intent(this, MainExamActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        navigate();
    }

    /**
     * Starts the prepared intent and closes this screen.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }

    /**
     * Loads the whole fonts.txt asset into text. The buffer is sized from available() and filled
     * by a single read, then decoded with the platform default charset; on failure text stays
     * null.
     */
    private void getAssetData() {
        AssetManager assetManager = getAssets();
        try {
            java.io.InputStream is = assetManager.open("fonts.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the decrypted copy so it does not outlive the screen, unless a refresh restarts it.
        if (!restarting) {
            new File(outfile+"/"+filepath).delete();
        }
        // isHeld guards the release, since releasing a wake lock that is not held throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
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
     * Encrypts Downloads/filename into the app folder off the main thread; onPostExecute then
     * either restarts the screen or discards both copies.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before doInBackground, which reads it.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Returns "success" only if encrypt throws nothing; any exception gives null,
                // which onPostExecute treats as failure.
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER", subfolder + filename, destFile+"/"+ filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the plain download is removed and the activity restarts with the same
            // intent to reload; on failure both copies are deleted so no partial file is kept.
            if (s != null) {
                new File(subfolder + filename).delete();
                Intent intent=getIntent();
                // Set before finish so that this instance's onDestroy keeps the cached copy; the
                // restarted screen receives the same extras and reloads.
                restarting = true;
                finish();
                startActivity(intent);
            } else {
                new File(subfolder + filename).delete();
                new File(destFile+"/"+ filename).delete();
            }
        }
    }
}
