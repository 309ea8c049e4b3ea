/*
 * Shows one completed exam result: the subject, marks, grade and note from the Exam.Completed
 * passed in the intent, the student's submitted pages in a swipeable pager with a page counter,
 * and the teacher's files as either a horizontal image list or a single PDF card. Tapping the PDF
 * card opens a saved copy if one exists. Otherwise it enqueues a DownloadManager download and
 * polls its progress into a blocking dialog on a background thread. When the download-complete
 * broadcast arrives, encryptFile writes an encrypted copy into the app folder, deletes the plain
 * download and opens the viewer. The click handler sets filename and destFile, and the receiver
 * and the task read them later, which only happens after a click has started a download.
 */
package dravoto.shalasafar.Student.Activity.Exam;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Activity.ShowPDFActivity;
import dravoto.shalasafar.Student.Adapter.AddImageAdapter;
import dravoto.shalasafar.Student.Adapter.Sliding_PagerAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmDetailActivity extends AppCompatActivity {
    ImageView iv_back;
    LinearLayout ll_submitted_view;
    ViewPager viewPager;
    TextView pageNo;
    RecyclerView recyclerView;
    CardView view;
    /**
     * textView1 to textView4 receive the theory result's total marks, obtained marks, grade and
     * note, in that order.
     */
    TextView subjectname, textView1, textView2, textView3, textView4;

    /**
     * Name guessed from the first teacher file URL; it is shared by the click handler, onComplete
     * and encryptFile, and is passed to ShowPDFActivity as "url".
     */
    String filename;

    Exam.Completed completed;

    /**
     * Folder on external storage named after the app, which holds the encrypted copies; it stays
     * null until the PDF card is first clicked.
     */
    File destFile;
    /**
     * onCreate is the only place that reads this flag, and it starts true, so the page label is
     * set up exactly once per instance.
     */
    boolean isFirst = true;
    /**
     * Tracks whether onComplete is registered, so onDestroy unregisters it only in that case.
     */
    boolean isRegistered = false;

    /**
     * Request code passed to requestPermissions for the storage permissions.
     */
    private static final int PERMISSION = 12;
    /**
     * Progress dialog shown while the download runs; onComplete dismisses it.
     */
    AlertDialog alertDialog;

    /**
     * Both lists are later replaced by Arrays.asList views, which are fixed in size, so elements
     * must not be added or removed.
     */
    List<String> studentList = new ArrayList<>();
    List<String> teacherList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window is marked secure from the
        // start and its contents are kept out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_exam_detail);
        pageNo = findViewById(R.id.pageNo);
        SharedPref.init(this);
        CommanFuncation.addActivities("CmDetailActivity", this);
        // The intent must carry an Exam.Completed under "list"; if it does not, completed is null
        // and the setText calls below throw.
        completed = (Exam.Completed) getIntent().getSerializableExtra("list");

        viewPager = findViewById(R.id.viewpager);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("exam_name"));

        recyclerView = findViewById(R.id.recyclerView);

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        subjectname = findViewById(R.id.subjectname);
        view = findViewById(R.id.view1);
        subjectname.setText(completed.getSubjectName());
        textView1.setText(completed.getResultTheory().getTotalMarks());
        textView2.setText(completed.getResultTheory().getObtainMarks());
        textView3.setText(completed.getResultTheory().getGrade());
        textView4.setText(completed.getResultTheory().getNote());
        // A null student file string leaves studentList as the empty list. The teacher path on the
        // next line is split without a check, so getFilePath must not return null.
        if (completed.getResultTheory().getFile() != null) {
            studentList = Arrays.asList(completed.getResultTheory().getFile().split(","));
        }
        teacherList = Arrays.asList(completed.getFilePath().split(","));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Splitting an empty string gives a one-element list holding "", so "".split(",") yields
        // [""]. These checks turn that case into an empty list so no blank page or thumbnail
        // appears.
        if (studentList.size() > 0 && studentList.get(0).length() < 1) {
            studentList = new ArrayList<>();
        }
        if (teacherList.size() > 0 && teacherList.get(0).length() < 1) {
            teacherList = new ArrayList<>();
        }

        // With no student files the submitted section is hidden. Otherwise each URL becomes a
        // pager page, and tapping a page opens SeeFullImage with that URL.
        if (studentList.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            ll_submitted_view.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new Sliding_PagerAdapter(this, studentList, new Sliding_PagerAdapter.Callback() {
                @Override
                public void ShowFullImage(String imgurl) {
                    Intent i = new Intent(CmDetailActivity.this, SeeFullImage.class);
                    i.putExtra("image_url", imgurl);
                    startActivityForResult(i, 123);
                }
            }));

        }
        // The label shows only when there is more than one page; three files read "<Pageno> 1 /
        // 3". With one page the label is hidden.
        if (isFirst) {
            if (studentList.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + "1 / " + studentList.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager index is zero-based, so selecting i = 1 of 3 pages reads "2 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (i + 1) + " / " + studentList.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Only the first teacher entry decides the mode. If it contains ".pdf" anywhere in the
        // string, the PDF card shows and the list hides; otherwise images show. An empty list
        // leaves both views as the layout sets them.
        if (teacherList.size() > 0) {
            if (teacherList.get(0).contains(".pdf")) {
                view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The layout manager is always set, but an adapter is attached only when there are teacher
        // files.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        if (teacherList.size() > 0) {
            AddImageAdapter addImageAdapter = new AddImageAdapter(this, teacherList, new AddImageAdapter.Callback() {
                @Override
                public void ShowFullImage(String imgurl) {
                    Intent i = new Intent(CmDetailActivity.this, SeeFullImage.class);
                    i.putExtra("image_url", imgurl);
                    startActivityForResult(i, 123);
                }
            });
            recyclerView.setAdapter(addImageAdapter);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissions returns at once without waiting for the user's answer, so the
                // rest of this handler runs during the same click.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(CmDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(CmDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    }
                }
                if (teacherList.size() > 0) {
                    if (teacherList.get(0).contains(".pdf")) {
                        // guessFileName takes the name from the URL's last path segment, so
                        // ".../notes.pdf" gives "notes.pdf".
                        filename = URLUtil.guessFileName(teacherList.get(0), null, MimeTypeMap.getFileExtensionFromUrl(teacherList.get(0)));

                        // The folder is the external storage root plus the app name. mkdirs
                        // creates any missing parents, and its result is not checked.
                        String appFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                        destFile = new File(appFolder);
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }
                        String downloadFile = destFile + "/" + filename;
                        File objFile = new File(downloadFile);
                        // An existing file in the app folder under this name means an encrypted
                        // copy is already saved, so the handler skips the download and opens the
                        // viewer.
                        if (!objFile.exists()) {
                            Uri uri = Uri.parse(CommanFuncation.getMaterialUrl(completed.getFilePath()));
                            DownloadManager.Request request = new DownloadManager.Request(uri);

                            request.setMimeType("application/pdf");
                            request.setDescription(getResources().getString(R.string.downloadfile));
                            request.setTitle(filename);
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The plain download lands in the public Downloads folder under
                            // filename; onComplete and encryptFile look for it there.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            // downloadId identifies this download in the polling query below.
                            long downloadId = dm.enqueue(request);
                            AlertDialog.Builder builder = new AlertDialog.Builder(CmDetailActivity.this, R.style.CustomDialog);

                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.mycustom_downloadprogress, null);
                            builder.setView(dialogView);
                            CmDetailActivity.this.alertDialog = builder.create();
                            // The dialog cannot be cancelled, so it stays until onComplete
                            // dismisses it.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
                            TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);
                            // Polls the download manager until the download succeeds and updates the progress dialog
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The loop ends when the status reads successful or failed, or
                                    // the download is gone. Every other status, and every
                                    // exception, keeps it polling.
                                    boolean downloading = true;
                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = null;
                                        try {
                                            cursor = dm.query(q);
                                            if (cursor != null) {
                                                if (!cursor.moveToFirst()) {
                                                    break;
                                                }
                                                // Progress is computed in long arithmetic to avoid
                                                // int overflow. For example, 512000 of 2048000 bytes
                                                // gives 51200000 / 2048000 = 25. While the total is
                                                // unknown or zero, progress stays 0.
                                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                    downloading = false;
                                                }
                                                int dl_progress = 0;
                                                if (bytes_total > 0) {
                                                    dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                                }
                                                final int progress = dl_progress;
                                                // Views may only be changed on the UI thread, so
                                                // each poll posts its update there. The percentage
                                                // is shown as a double, for example "25.0 %".
                                                CmDetailActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgressBar.setProgress(progress);
                                                        double downloadPer = (double) progress;
                                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + downloadPer + " %)");
                                                    }
                                                });

                                            }
                                        } catch (Exception e) {
                                            // A failure while reading the cursor deletes whatever
                                            // file sits at the Downloads path for filename.
                                            CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                            };
                            // The polling loop runs on its own thread so its repeated queries do
                            // not block the UI thread.
                            Thread downloadThread = new Thread(runnable);
                            downloadThread.start();
                            // The receiver is registered only after enqueueing, and isRegistered
                            // is set so onDestroy can unregister it.
                            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            isRegistered = true;
                        } else {
                            // Only the bare filename is passed as "url", and the title is
                            // forwarded from this activity's own intent.
                            Intent i = new Intent(CmDetailActivity.this, ShowPDFActivity.class);
                            i.putExtra("title", getIntent().getStringExtra("title"));
                            i.putExtra("url", filename);
                            startActivityForResult(i, 111);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog on a download-complete broadcast. Encryption starts only if
     * the plain file exists in Downloads; if it does not, the dialog still closes and nothing
     * opens.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // alertDialog is assigned before the receiver is registered, so it is set by the time
            // a broadcast arrives.
            alertDialog.dismiss();
            File sourceLocation = new File(String.valueOf(Environment
                    .getExternalStorageDirectory())
                    + "/"
                    + Environment.DIRECTORY_DOWNLOADS
                    + "/"
                    + filename);
            if (sourceLocation.exists()) {
                new encryptFile().execute();
            }
        }
    };

    /**
     * Only delegates to the superclass; results for request codes 123 and 111 get no further
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Encrypts the downloaded file into the app folder and removes the plain copy
    public class encryptFile extends AsyncTask<String, String, String> {
        /**
         * Set on the UI thread in onPreExecute, before doInBackground reads it.
         */
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subfolder = String.valueOf(Environment
                    .getExternalStorageDirectory())
                    + "/"
                    + Environment.DIRECTORY_DOWNLOADS
                    + "/";
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the plain file from Downloads and writes the encrypted result under the
                // same name in destFile, which the click handler set earlier.
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER", subfolder + filename, destFile + "/" + filename);


            } catch (Exception e) {
                e.printStackTrace();
                // A null result tells onPostExecute that encryption failed.
                return null;

            }
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success, the plain copy is deleted and the viewer opens. On failure, both the
            // plain file and any partial encrypted file are deleted, so the next click downloads
            // again instead of finding a broken file.
            if (s != null) {
                File decFile = new File(subfolder + filename);
                decFile.delete();

                Intent i = new Intent(CmDetailActivity.this, ShowPDFActivity.class);
                i.putExtra("title", getIntent().getStringExtra("title"));
                i.putExtra("url", filename);
                startActivityForResult(i, 111);
            } else {
                File decFile = new File(subfolder + filename);
                decFile.delete();
                File encryFile = new File(destFile + "/" + filename);
                encryFile.delete();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back always opens MainExamActivity with "subject" and "title" forwarded, then finishes
        // so this screen leaves the back stack.
        startActivity(new Intent(CmDetailActivity.this, MainExamActivity.class).putExtra("subject", getIntent().getSerializableExtra("subject")).putExtra("title", getIntent().getStringExtra("title")));
        finish();
    }

    /**
     * Asks for read and write storage together under the PERMISSION request code.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call.
        if (isRegistered) {
            unregisterReceiver(onComplete);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
