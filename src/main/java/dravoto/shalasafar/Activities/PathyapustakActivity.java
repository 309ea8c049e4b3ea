/*
 * Fetches the textbook list for the board, medium, standard and subject saved in SharedPref with a
 * Volley POST, and shows it in a two-column grid. Tapping an entry whose path looks like an image
 * opens it in PDFActivity by URL; otherwise an encrypted copy in the app-named folder on external
 * storage is opened if present, or the file is downloaded to public Downloads. During the download
 * a dialog shows polled progress, and the completion broadcast starts encryptFile, which encrypts
 * into the app folder, removes the plain copy and opens PDFViewerActivity. The fields filename,
 * intenttitle, destFile and alertDialog are written by the tap handler and read later by the
 * receiver and encryptFile, so they always reflect the most recent tap.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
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

import dravoto.shalasafar.Adapter.PustakAdapter;
import dravoto.shalasafar.ModelData.Blueprint;
import dravoto.shalasafar.ModelData.Material;
import dravoto.shalasafar.ModelData.OldPaper;
import dravoto.shalasafar.ModelData.PathyaPustak;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;
import dravoto.shalasafar.listener.onClickListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PathyapustakActivity extends BaseActivity {

    Toolbar toolbar;
    /**
     * Request code passed with the storage permission request; it only identifies that request in
     * a permission result.
     */
    private static final int PERMISSION = 12;

    ImageView back;
    LinearLayout ll_norecord;
    RecyclerView recycler;
    RequestQueue requestQueue;
    AlertDialog alertDialog;
    /**
     * File name derived from the tapped entry's URL; it names both the plain file in Downloads and
     * the encrypted copy in destFile.
     */
    String filename;

    String title,intenttitle;
    AppCompatTextView title1;
    /**
     * App-named folder on external storage that holds encrypted copies; its contents decide
     * whether a tap downloads or opens directly.
     */
    File destFile;

    /**
     * Tracks whether onComplete is registered, so onDestroy unregisters it only after a download
     * has been started.
     */
    boolean isRegistered=false;

    @Override
    public void onBackPressed (){
        // super.onBackPressed finishes this activity, and the menu is then started again with the
        // same "subject" extra this screen received.
        super.onBackPressed ( );

        Intent intent = new Intent(PathyapustakActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // FLAG_SECURE is set before the content is created, so the window content is excluded from
        // screenshots and non-secure displays from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate ( savedInstanceState );

        setContentView(R.layout.activity_chapter);
        CommanFuncation.addActivities("PathyapustakActivity",this);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        recycler = (RecyclerView) findViewById(R.id.old);
        title = getIntent().getStringExtra("title");
        setActionBar(toolbar, false);
        back = (ImageView) findViewById(R.id.iv_back);
        title1 = (AppCompatTextView) findViewById(R.id.title);
        title1.setText(title);

        // The list request starts as soon as the views are bound; its callbacks fill the recycler
        // or show ll_norecord.
        PathyapustakApi();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a fresh queue per call, sends the POST with the saved ids, and turns the JSON reply
     * into either the adapter, the empty view, or a logout to LoginActivity.
     */
    private void PathyapustakApi() {
        CommanFuncation.showProgress(this);
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL+ SharedPref.get_all_pathay_pustak, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The progress indicator is dismissed before parsing, so it closes even when
                    // the reply carries an error code.
                    CommanFuncation.dismissProgress();

                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "1" counts as success; any other code falls through to the message
                    // check below.
                    if (jsonObject.getString("code").equals("1")) {
                        ll_norecord.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PathyaPustak>>() {
                        }.getType();
                        // Gson maps the "result" array onto PathyaPustak objects using the
                        // reflected List type from the TypeToken.
                        List<PathyaPustak> pathyaPustakList = gson.fromJson(jsonObject.optJSONArray("result").toString(), type);
                        // Only the PathyaPustak overload does anything here; the listener
                        // interface also has overloads for other item types, left empty on this
                        // screen.
                        PustakAdapter pustakAdapter=new PustakAdapter(PathyapustakActivity.this, pathyaPustakList, new onClickListener() {
                            @Override
                            public void onClick(Material data) {

                            }

                            @Override
                            public void onClick(Blueprint data) {

                            }

                            @Override
                            public void onClick(OldPaper data) {

                            }

                            @Override
                            public void onClick(PathyaPustak data) {
                                // Storage permissions are checked only on API 23 and above; if
                                // either is missing, both are requested and this tap ends without
                                // opening anything.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&(ActivityCompat.checkSelfPermission ( PathyapustakActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission ( PathyapustakActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ))
                                    requestStoragePermission();
                                else {
                                    // URLUtil derives a name from the path, for example a path
                                    // ending in "/books/science.pdf" gives "science.pdf".
                                    filename = URLUtil.guessFileName(data.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(data.getFile_path()));
                                    intenttitle=data.getTitle();

                                    // Extensions are matched as substrings anywhere in the path,
                                    // and a match opens the remote URL in PDFActivity without any
                                    // download.
                                    if (data.getFile_path().contains("png")||data.getFile_path().contains("jpg")||data.getFile_path().contains("jpeg")||data.getFile_path().contains("webp")){
                                        Intent intent = new Intent(PathyapustakActivity.this,PDFActivity.class);
                                        intent.putExtra("url",data.getFile_path());
                                        intent.putExtra("title",intenttitle);
                                        startActivity(intent);
                                    }else {
                                        destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                        if (!destFile.exists()) {
                                            destFile.mkdirs();
                                        }
                                        // The check looks for the encrypted copy in destFile, not
                                        // the plain download, so a finished and encrypted book is
                                        // reopened without downloading it again.
                                        if (!new File(destFile + "/" + filename).exists()) {

                                            // The remote URL is built by
                                            // CommanFuncation.getMaterialUrl from the stored path,
                                            // and the MIME type is fixed to PDF whatever the
                                            // extension.
                                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(data.getFile_path())));
                                            request.setMimeType("application/pdf");
                                            request.setTitle(filename);
                                            request.setDescription(getResources().getString(R.string.downloadfile));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            // The plain file lands in the public Downloads folder
                                            // under filename, which is the same path the receiver
                                            // and encryptFile later read.
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            final long downloadId = manager.enqueue(request);

                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(PathyapustakActivity.this, R.style.CustomDialog);
                                            View mView = getLayoutInflater().inflate(R.layout.mycustom_downloadprogress, null);
                                            mBuilder.setView(mView);
                                            alertDialog = mBuilder.create();
                                            // The dialog cannot be cancelled by the user; it is
                                            // closed only by the completion receiver or by the
                                            // polling thread's catch block.
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();

                                            final ProgressBar mProgressBar = mView.findViewById(R.id.progress);
                                            final TextView nf_percentage = mView.findViewById(R.id.nf_percentage);

                                            // Poll the download manager and show progress until the download succeeds
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    boolean downloading = true;
                                                    while (downloading) {
                                                        DownloadManager.Query q = new DownloadManager.Query();
                                                        q.setFilterById(downloadId);
                                                        // try-with-resources closes each query cursor on
                                                        // every pass; the loop runs on this background
                                                        // thread until a terminal status or an exception.
                                                        try (Cursor cursor = manager.query(q)) {
                                                            if (cursor != null) {
                                                                cursor.moveToFirst();
                                                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                                // Both success and failure end polling; the loop
                                                                // keeps going while the status is pending, running
                                                                // or paused.
                                                                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                                    downloading = false;
                                                                }
                                                                // Multiplying by 100L keeps the product in long,
                                                                // since bytes_downloaded * 100 in int would overflow
                                                                // above about 21 MB. For example, 512000 of 2048000
                                                                // bytes gives 51200000 / 2048000 = 25, shown as
                                                                // "(25.0 %)" because dl_progress is a double. An
                                                                // unknown total of -1 gives 0.
                                                                final double dl_progress = (bytes_total > 0) ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

                                                                // View updates are posted to the main thread because
                                                                // this runnable runs on the polling thread.
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mProgressBar.setProgress((int) dl_progress);
                                                                        nf_percentage.setText(getResources().getString(R.string.downloading) +" ("+ dl_progress + " %)");
                                                                    }
                                                                });
                                                            }
                                                        }catch (Exception e){
                                                            // Any exception while polling stops the loop, closes
                                                            // the dialog and deletes whatever file exists at the
                                                            // Downloads path.
                                                            downloading = false;
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    alertDialog.dismiss();
                                                                }
                                                            });
                                                            CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory ( )+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+filename));
                                                        }
                                                    }
                                                }
                                            }).start();
                                            // The receiver is registered only after a download is
                                            // enqueued, and the flag lets onDestroy know it must
                                            // unregister it.
                                            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                            isRegistered=true;
                                        } else {
                                            // An encrypted copy already exists, so the viewer is
                                            // opened with just the file name and title.
                                            Intent intent = new Intent(PathyapustakActivity.this, PDFViewerActivity.class);
                                            intent.putExtra("filename", filename);
                                            intent.putExtra("title",intenttitle);
                                            startActivity(intent);
                                        }
                                }
                            }
                        }
                        });
                        RecyclerView.LayoutManager layoutManager;
                        layoutManager = new GridLayoutManager(PathyapustakActivity.this, 2);
                        recycler.setLayoutManager(layoutManager);
                        recycler.setAdapter(pustakAdapter);

                    } else {
                        // A failed reply whose message contains "Unauthorized" clears the
                        // logged-in flag and sends the user to login; any other failure shows the
                        // empty-record view.
                        if (jsonObject.getString("message").contains("Unauthorized")) {
                            SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                            Intent i = new Intent ( PathyapustakActivity.this, LoginActivity.class );
                            startActivity ( i );
                            finish ( );
                        }else {
                            ll_norecord.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (JSONException e){
                // Malformed JSON also has to dismiss the progress here, because the dismiss at the
                // top of the try may not have run.
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(PathyapustakActivity.this, getResources().getString(R.string.jsonerror), false);
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommanFuncation.dismissProgress();
            CommanFuncation.tostMessage(PathyapustakActivity.this, getResources().getString(R.string.somthingwrong), false);
        }
    }){
        // The POST body carries the auth and API keys and the four selection ids; any value
        // missing from SharedPref is sent as an empty string.
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put ( "auth_key", SharedPref.getStringValue ( getApplicationContext ( ), "auth_key", "" ) );
            params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
            params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
            params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
            params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
            params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
            return params;
        }
    };
    // A 60-second socket timeout, with Volley's default retry count and backoff multiplier.
    int socketTimeout = 60000;
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // Caching is disabled and the queue cache cleared, so every visit fetches the list from the
    // server.
    stringRequest.setShouldCache(false);
    requestQueue.getCache().clear();
    requestQueue.add(stringRequest);
    }

    private void requestStoragePermission ( ) {
        ActivityCompat.requestPermissions ( PathyapustakActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION );
    }


    /**
     * Runs for any download-complete broadcast while registered; it closes the progress dialog and
     * encrypts only if the plain file for the current filename exists in Downloads.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            File file = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS +"/"+filename);
            if (file.exists()) {
                // Encryption runs in an AsyncTask so file I/O stays off the main thread; it uses
                // the shared filename and destFile set by the last tap.
                new encryptFile().execute();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stopping the queue prevents pending list callbacks from touching this activity's views
        // after it is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the flag and the catch both guard against that.
            if (isRegistered){
                unregisterReceiver(onComplete);
                isRegistered=false;
            }

        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Moves a finished download from plain form in Downloads to encrypted form in destFile, then
     * opens it in the viewer.
     */
    public class encryptFile extends AsyncTask<String, String, String> {

        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Computed on the main thread before the background work; it is the Downloads
            // directory path ending with a slash.
            subfolder = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // FileEncryptor reads the plain download and writes the encrypted copy under
                // destFile with the same file name.
                FileEncryptor.encrypt("ENCRYPTION_PASSWORD", subfolder+ filename, destFile+"/"+filename);
                return destFile+"/"+filename;
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // null signals failure to onPostExecute, where it triggers cleanup instead of opening
            // the viewer.
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);

            if (url!=null) {
                // The plain download is removed once the encrypted copy is written, so only the
                // encrypted copy stays on storage.
                new File(subfolder+ filename).delete();

                Intent intent = new Intent(PathyapustakActivity.this, PDFViewerActivity.class);
                intent.putExtra("filename", filename);
                intent.putExtra("title",intenttitle);
                startActivity(intent);
            }else {
                new File(subfolder+ filename).delete();

                // On failure both files are removed; without deleting a partial encrypted file,
                // the existence check in the tap handler would skip the download and open a broken
                // file next time.
                new File(destFile+"/"+filename).delete();

            }
        }
    }
}
