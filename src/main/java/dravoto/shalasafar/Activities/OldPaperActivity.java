/*
 * Lists old exam papers handed over in the launching intent as a two-column grid and opens the one
 * tapped. Image paths open by URL in PDFActivity, while other files are fetched once through
 * DownloadManager into public Downloads, with a cancel-proof dialog that a polling thread keeps
 * updated. A download-complete broadcast dismisses the dialog and runs encryptFile, which writes
 * an encrypted copy into an app-named folder, deletes the plain file and opens PDFViewerActivity;
 * later taps find that copy and open it directly. The click handler, receiver and task share the
 * filename, intenttitle and destFile fields, which always hold the most recent tap's values.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import dravoto.shalasafar.Adapter.OldpaperAdapter;
import dravoto.shalasafar.ModelData.Blueprint;
import dravoto.shalasafar.ModelData.Material;
import dravoto.shalasafar.ModelData.OldPaper;
import dravoto.shalasafar.ModelData.PathyaPustak;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.listener.onClickListener;

import java.io.File;
import java.util.List;

public class OldPaperActivity extends BaseActivity {
    ImageView back;
    RecyclerView recycler;
    TextView title1;
    RequestQueue requestQueue;

    List<OldPaper> paperList;
    OldpaperAdapter paperAdapter;

    String title;
    LinearLayout ll_norecord;

    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION = 12;
    AlertDialog alertDialog;
    BroadcastReceiver onComplete;
    String intenttitle;
    String filename;
    File destFile;

    boolean isRegistered = false;

    /**
     * The receiver is built once per instance and registered only when a download starts. It does
     * not compare the broadcast's download id, so it acts on the filename from the latest tap.
     */
    public OldPaperActivity(){
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Closes the progress dialog shown when the download was queued.
                alertDialog.dismiss();
                File checkDir = new File(Environment.getExternalStorageDirectory()+
                        "/"+Environment.DIRECTORY_DOWNLOADS+"/"+filename);
                // Encryption starts only if the plain file actually landed in Downloads; otherwise
                // the broadcast just closes the dialog.
                if (checkDir.exists()){
                    new encryptFile().execute();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through navigate, which performs the default back behaviour.
        navigate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set before the layout is inflated, so screenshots and screen recording
        // show this window blank.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("OldPaperActivity", this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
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
        // The caller must put a serializable List of OldPaper under "selectedPaperList"; the cast
        // is unchecked.
        paperList = (List<OldPaper>) getIntent().getSerializableExtra("selectedPaperList");
        // Only the OldPaper overload of the shared listener does anything here; the other item
        // types are ignored.
        paperAdapter = new OldpaperAdapter(OldPaperActivity.this, paperList, new onClickListener() {
            @Override
            public void onClick(Material materials) {

            }

            @Override
            public void onClick(PathyaPustak pathyaPustak) {

            }

            @Override
            public void onClick(Blueprint blueprint) {

            }

            @Override
            public void onClick(OldPaper oldPaper) {
                // From API 23 both storage permissions must be granted at runtime; if either is
                // missing, the request is made and this tap is not carried out.
                if (Build.VERSION.SDK_INT >= 23 &&
                        (ActivityCompat.checkSelfPermission(OldPaperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(OldPaperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                        requestStoragePermission();
                    } else {
                        intenttitle = oldPaper.getTitle();

                        // The name comes from the URL's last path segment, so a path ending in
                        // paper1.pdf gives paper1.pdf; it names both the plain download and the
                        // encrypted copy.
                        filename = URLUtil.guessFileName(oldPaper.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(oldPaper.getFile_path()));

                        // This is a plain substring test on the whole path, so a folder named
                        // "jpgs" would also send a PDF to the image viewer.
                        if (oldPaper.getFile_path().contains("png") ||
                                oldPaper.getFile_path().contains("jpg") ||
                                oldPaper.getFile_path().contains("jpeg") ||
                                oldPaper.getFile_path().contains("webp")){

                            Intent intent = new Intent(OldPaperActivity.this, PDFActivity.class);
                            intent.putExtra("url", oldPaper.getFile_path());
                            intent.putExtra("title", oldPaper.getTitle());
                            startActivity(intent);
                        }else {

                            // The encrypted copies live in a folder at the external storage root
                            // named after the app, created on first use.
                            destFile = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));

                            if (!destFile.exists()){
                                destFile.mkdirs();
                            }

                            // An existing file here means the paper was already downloaded and
                            // encrypted, so it opens without downloading.
                            File checkDir = new File(destFile+"/"+filename);

                            if (!checkDir.exists()){

                                // The download URL is built from the stored path by
                                // CommanFuncation.getMaterialUrl.
                                Uri downloadUri =  Uri.parse(CommanFuncation.getMaterialUrl(oldPaper.getFile_path()));;
                                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                                // The MIME type is always set to PDF, since image paths never
                                // reach this branch.
                                request.setMimeType("application/pdf");
                                request.setTitle(filename);
                                request.setDescription(getResources().getString(R.string.downloadfile));
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // Downloads plus filename is the exact path that the receiver and
                                // encryptFile read back.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                                // The returned id is the only link between this request and the
                                // polling thread's queries.
                                final long downloadId = dm.enqueue(request);
                                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OldPaperActivity.this, R.style.CustomDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
                                dialogBuilder.setView(dialogView);
                                alertDialog = dialogBuilder.create();
                                // The dialog cannot be dismissed by the user; only the completion
                                // receiver closes it.
                                alertDialog.setCancelable(false);
                                alertDialog.show();

                                final ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
                                final TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);

                                // Polls the download manager and updates the progress dialog until the download succeeds or ends
                                Runnable progressTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // This loop runs on a plain thread and stops when the
                                        // status reads STATUS_SUCCESSFUL or STATUS_FAILED, or a query fails.
                                        boolean downloading = true;
                                        while (downloading) {
                                            DownloadManager.Query q = new DownloadManager.Query();
                                            q.setFilterById(downloadId);

                                            Cursor cursor = null;
                                            try {
                                                cursor = dm.query(q);

                                                if (cursor != null) {
                                                    cursor.moveToFirst();
                                                    int bytes_downloaded = cursor.getInt(cursor
                                                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                    // Pending, running and paused states keep the loop
                                                    // going; only the two final states end it.
                                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                        downloading = false;
                                                    }

                                                    final double dl_progress;
                                                    if (bytes_total > 0) {
                                                        // The 100L makes the product a long, so a
                                                        // 30,000,000-byte file does not overflow int at
                                                        // 3,000,000,000; 15,000,000 of 30,000,000 gives 50.
                                                        dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                                    } else {
                                                        dl_progress = 0;
                                                    }

                                                    // Views may only be touched on the main thread, so
                                                    // the poll thread posts each update there.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mProgressBar.setProgress((int) dl_progress);
                                                            // dl_progress is a double, so the text reads like
                                                            // "(50.0 %)".
                                                            nf_percentage.setText(getResources().getString(R.string.downloading)+" (" + dl_progress + " %)");
                                                        }
                                                    });

                                                    cursor.close();
                                                }
                                            }catch (Exception e){
                                                // Any failure while querying deletes the partial
                                                // plain file from Downloads. Polling then stops.
                                                File removeFile = new File(Environment.getExternalStorageDirectory()+ "/" +
                                                        Environment.DIRECTORY_DOWNLOADS + "/" + filename);
                                                CommanFuncation.DeleteRecursive(removeFile);
                                                downloading = false;
                                            } finally {
                                                if (cursor != null && !cursor.isClosed()) {
                                                    cursor.close();
                                                }
                                            }
                                        }
                                    }
                                };

                                // Polling begins before the receiver is registered; both run until
                                // the download reaches a final state.
                                new Thread(progressTask).start();
                                // isRegistered records the registration so onDestroy unregisters
                                // only what was registered.
                                registerReceiver(onComplete,
                                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                isRegistered = true;
                            }else {
                                // Already encrypted: the viewer gets the file name and title of
                                // the tapped paper.
                                Intent intent = new Intent(OldPaperActivity.this, PDFViewerActivity.class);
                                intent.putExtra("filename", filename);
                                intent.putExtra("title", intenttitle);
                                startActivity(intent);
                            }
                        }
                    }
            }
        });
        recycler.setLayoutManager(new GridLayoutManager(OldPaperActivity.this, 2));
        recycler.setAdapter(paperAdapter);
    }

    private void requestStoragePermission() {
        // Both permissions are requested together under code 12.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only once a download was queued, so the flag decides whether
        // to unregister.
        super.onDestroy();
        try {
            if (isRegistered){
                unregisterReceiver(onComplete);
                isRegistered = false;
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Public so callers can trigger the default back handling directly.
     */
    public void navigate() {
        super.onBackPressed();
    }

    /**
     * Runs encryption off the main thread after a completed download; its String parameters are
     * not used, and it reads filename and destFile from the activity.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The source folder is fixed to public Downloads, where DownloadManager was told to
            // save the file.
            subfolder = Environment.getExternalStorageDirectory()+ "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the plain download and writes the encrypted result under the same name in
                // the app folder, which is the file the existence check on tap looks for.
                FileEncryptor.encrypt("ENCRYPTION_PASSWORD", subfolder + filename, destFile + "/" + filename);
                // A non-null result is the only success signal onPostExecute checks.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the plain copy in Downloads is removed, leaving only the encrypted file,
            // and the viewer opens it.
            if (result != null){
                File removeFile = new File(subfolder + filename);
                removeFile.delete();

                Intent intent = new Intent(OldPaperActivity.this, PDFViewerActivity.class);
                intent.putExtra("filename", filename);
                intent.putExtra("title", intenttitle);
                startActivity(intent);
            }else {
                File removeFile = new File(subfolder + filename);
                removeFile.delete();
                File encripted_rmv_file = new File(destFile + "/" + filename);
                encripted_rmv_file.delete();
            }
        }
    }

}
