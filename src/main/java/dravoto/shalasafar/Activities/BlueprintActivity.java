/*
 * Lists blueprint entries for the stored board, medium, standard and subject in a two-column grid,
 * loaded by one Volley POST when the screen is created. Tapping an entry whose path looks like an
 * image opens it by URL in PDFActivity. Any other entry is looked for in an app-named folder on
 * external storage and opened in PDFViewerActivity if it is there. If it is not there,
 * DownloadManager saves it to public Downloads while a background thread feeds a progress dialog;
 * the onComplete receiver then runs encryptFile, which writes an encrypted copy into the app
 * folder, deletes the Downloads copy and opens the viewer. The fields filename, intenttitle and
 * destFile carry the tapped entry through that chain, so each step reads whatever the latest tap
 * stored.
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Adapter.BlueprintAdapter;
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

/**
 * Expects a "title" extra for the header and a "subject" extra, which it only hands on to
 * MymenuActivity when leaving.
 */
public class BlueprintActivity extends BaseActivity {
    ImageView back;
    TextView title1;
    RecyclerView recycler;
    RequestQueue requestQueue;
    LinearLayout ll_norecord;
    /**
     * Replaced by each successful response, and the adapter is built directly on this list.
     */
    List<Blueprint> blueprintList;
    BlueprintAdapter blueprintadapter;
    String title;
    AlertDialog alertDialog;
    /**
     * The file name shared by the Downloads copy and the encrypted copy in destFile. It is set on
     * each tap and read later by onComplete and encryptFile at the time they run.
     */
    String filename;
    /**
     * Title of the tapped entry, passed as the "title" extra to PDFViewerActivity, including after
     * encryption finishes.
     */
    String intenttitle;
    /**
     * The app-named folder at the root of external storage. Encrypted copies live here, and a
     * file's presence here decides whether a tap downloads or opens.
     */
    File destFile;
    /**
     * Tracks whether onComplete is registered, so onDestroy unregisters it only when it was
     * registered.
     */
    boolean isRegistered=false;
    /**
     * Request code for the storage permission prompt.
     */
    private static final int PERMISSION = 12;
    /**
     * Handles the download-complete broadcast by hiding the progress dialog and, if the file
     * reached Downloads, starting encryption.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            alertDialog.dismiss();
            // This is the same path that setDestinationInExternalPublicDir targets. For example,
            // filename plan.pdf resolves to <external storage>/Download/plan.pdf.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename);
            // A failed download leaves no file here, so nothing is encrypted and only the dialog
            // closes.
            if (file.exists()) {
                encryptFile task = new encryptFile();
                task.execute();
            }

        }
    };

    /**
     * Back does not pop normally; it goes through navigate, which starts MymenuActivity
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        navigate();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view, so this window is kept out of screenshots
        // and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blueprint);
        CommanFuncation.addActivities("BlueprintActivity",this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar,false);
        ll_norecord=findViewById(R.id.ll_norecord);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title1=findViewById(R.id.title);
        // If the extra is missing, this is null and the header shows no text.
        title=getIntent().getStringExtra("title");
        title1.setText(title);
        recycler=findViewById(R.id.bluprint);
        // Runs on every creation, so a recreated activity fetches the list again.
        CallApi();
    }

    /**
     * Posts the stored keys and selection ids to the get_all_blue_print endpoint and fills the
     * grid from the reply. A progress indicator stays up until either the response or the error
     * callback runs.
     */
    private void CallApi() {
        CommanFuncation.showProgress(this);
        // Kept in a field so that onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_blue_print, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    // Dismissed before parsing, so the indicator is gone on every branch; the
                    // catch block dismisses it again for parse failures.
                    CommanFuncation.dismissProgress();
                    jsonObject = new JSONObject(response);
                    // A "code" of "1" means success. A missing "code" key makes getString throw,
                    // which ends in the jsonerror toast below.
                    if (jsonObject.getString("code").equals("1")){
                        ll_norecord.setVisibility(View.GONE);
                        Gson gson=new Gson();
                        Type userListType = new TypeToken<List<Blueprint>>() {
                        }.getType();
                        // The TypeToken keeps the List<Blueprint> element type that erasure would
                        // lose, so Gson builds Blueprint objects and not maps.
                        blueprintList = gson.fromJson( jsonObject.optJSONArray("result").toString(), userListType);
                        // The listener interface has one overload per model type, and only the
                        // Blueprint overload does anything on this screen.
                        blueprintadapter = new BlueprintAdapter(BlueprintActivity.this, blueprintList, new onClickListener() {

                            @Override
                            public void onClick(Blueprint blueprint) {
                                // Runtime storage permissions exist only from API 23 (M). Below
                                // that, the else branch runs the same open or download steps
                                // without any check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    int result = ActivityCompat.checkSelfPermission(BlueprintActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    int result1 = ActivityCompat.checkSelfPermission(BlueprintActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                    // If either permission is missing, the user is prompted and
                                    // this tap does nothing more, so they must tap again after
                                    // granting.
                                    if (result != PackageManager.PERMISSION_GRANTED || result1 != PackageManager.PERMISSION_GRANTED) {
                                        requestStoragePermission();
                                    } else {
                                        intenttitle = blueprint.getTitle();
                                        // Takes the last path segment as the name. For example,
                                        // .../files/plan.pdf gives plan.pdf, and the extension
                                        // from the URL is passed as a hint.
                                        filename = URLUtil.guessFileName(blueprint.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(blueprint.getFile_path()));
                                        // This is a plain substring test on the whole path.
                                        // Matching paths are shown straight from their URL, with
                                        // no download or encryption.
                                        if (blueprint.getFile_path().contains("png")||blueprint.getFile_path().contains("jpg")||blueprint.getFile_path().contains("jpeg")||blueprint.getFile_path().contains("webp")){
                                            Intent intent=new Intent(BlueprintActivity.this,PDFActivity.class);
                                            intent.putExtra("url",blueprint.getFile_path());
                                            intent.putExtra("title",blueprint.getTitle());
                                            startActivity(intent);
                                        }else {
                                            // Created on first use so that encryptFile has a
                                            // folder to write into.
                                            destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                            if (!destFile.exists()) {

                                                destFile.mkdirs();
                                            }
                                            File file = new File(destFile + "/" + filename);
                                            // An existing file here is the encrypted copy from an
                                            // earlier download, so it is opened at once and not
                                            // fetched again.
                                            if (!file.exists()) {
                                                // The download URL is built by
                                                // CommanFuncation.getMaterialUrl from the stored
                                                // path, not taken from the path as is.
                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(blueprint.getFile_path())));
                                                // Every non-image download is labelled as a PDF,
                                                // whatever its extension.
                                                request.setMimeType("application/pdf");
                                                request.setTitle(filename);
                                                request.setDescription(getResources().getString(R.string.downloadfile));
                                                request.allowScanningByMediaScanner();
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                // Saves to public Downloads under filename, which is
                                                // where onComplete and encryptFile look for it.
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                                // The id returned here is what the polling thread
                                                // filters its query by.
                                                long downloadId = dm.enqueue(request);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(BlueprintActivity.this, R.style.CustomDialog);
                                                LayoutInflater inflater = getLayoutInflater();
                                                View dialogView = inflater.inflate(R.layout.mycustom_downloadprogress, null);
                                                builder.setView(dialogView);
                                                alertDialog = builder.create();
                                                // The dialog cannot be cancelled, so only onComplete
                                                // dismisses it.
                                                alertDialog.setCancelable(false);
                                                alertDialog.show();
                                                ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
                                                TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);
                                                // Poll the download and show its progress until it succeeds or fails
                                                new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        boolean downloading = true;

                                                        while (downloading) {

                                                            DownloadManager.Query q = new DownloadManager.Query();
                                                            q.setFilterById(downloadId);

                                                            // Try-with-resources closes each pass's cursor
                                                            // before the next query.
                                                            try (Cursor cursor = dm.query(q)) {
                                                                if (cursor != null) {
                                                                    cursor.moveToFirst();

                                                                    // Both byte counts are read as int.
                                                                    int bytes_downloaded = cursor.getInt(cursor
                                                                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                                    // The loop exits on STATUS_SUCCESSFUL or STATUS_FAILED.
                                                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                                        downloading = false;
                                                                    }

                                                                    int percent = 0;
                                                                    // DownloadManager reports -1 until the size is
                                                                    // known, so percent stays 0 until then. For example,
                                                                    // 512 of 2048 bytes gives 51200 / 2048 = 25.
                                                                    if (bytes_total > 0) {
                                                                        // The long literal makes the multiply 64-bit. For
                                                                        // example, 30,000,000 bytes times 100 is 3e9, which
                                                                        // would overflow an int.
                                                                        percent = (int) ((bytes_downloaded * 100l) / bytes_total);
                                                                    }
                                                                    // Held as a double, so the label reads, for example,
                                                                    // "(25.0 %)".
                                                                    final double dl_progress = percent;
                                                                    // The dialog views belong to the main thread, so
                                                                    // updates are posted there from this worker thread.
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            mProgressBar.setProgress((int) dl_progress);
                                                                            nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress + " %)");

                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception e) {
                                                                // Removes the partial file in Downloads; the loop
                                                                // then stops.
                                                                CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                                                downloading = false;
                                                            }
                                                        }
                                                    }
                                                }).start();
                                                // Registered after enqueue, so the receiver exists
                                                // only once a download has been started from this
                                                // screen.
                                                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                // Lets onDestroy know it must unregister the
                                                // receiver.
                                                isRegistered = true;
                                            }else {
                                                // PDFViewerActivity receives only the file name and
                                                // title, so it must locate the file itself.
                                                Intent intent = new Intent(BlueprintActivity.this, PDFViewerActivity.class);
                                                intent.putExtra("filename", filename);
                                                intent.putExtra("title", intenttitle);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                } else {
                                    // The pre-M path repeats the M branch step for step, so any
                                    // change to one must be made in both.
                                    intenttitle = blueprint.getTitle();
                                    filename = URLUtil.guessFileName(blueprint.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(blueprint.getFile_path()));
                                    if (blueprint.getFile_path().contains("png")||blueprint.getFile_path().contains("jpg")||blueprint.getFile_path().contains("jpeg")||blueprint.getFile_path().contains("webp")){
                                        Intent intent=new Intent(BlueprintActivity.this,PDFActivity.class);
                                        intent.putExtra("url",blueprint.getFile_path());
                                        intent.putExtra("title",blueprint.getTitle());
                                        startActivity(intent);
                                    }else {
                                        // Same app folder as in the M branch. Whether the file
                                        // exists here decides between downloading and opening.
                                        destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                        if (!destFile.exists()) {
                                            destFile.mkdirs();
                                        }
                                        File file = new File(destFile + "/" + filename);
                                        if (!file.exists()) {
                                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(blueprint.getFile_path())));
                                            request.setMimeType("application/pdf");
                                            request.setTitle(filename);
                                            request.setDescription(getResources().getString(R.string.downloadfile));
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                                            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                            // Starts the download. Progress polling and the
                                            // completion receiver follow exactly as in the M
                                            // branch.
                                            long downloadId = dm.enqueue(request);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BlueprintActivity.this, R.style.CustomDialog);
                                            LayoutInflater inflater = getLayoutInflater();
                                            View dialogView = inflater.inflate(R.layout.mycustom_downloadprogress, null);
                                            builder.setView(dialogView);
                                            alertDialog = builder.create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();
                                            ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
                                            TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);
                                            // Poll the download and show its progress until it succeeds or fails
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {

                                                    boolean downloading = true;

                                                    while (downloading) {

                                                        DownloadManager.Query q = new DownloadManager.Query();
                                                        q.setFilterById(downloadId);

                                                        try (Cursor cursor = dm.query(q)) {
                                                            if (cursor != null) {
                                                                cursor.moveToFirst();

                                                                int bytes_downloaded = cursor.getInt(cursor
                                                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                                                                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                                    downloading = false;
                                                                }

                                                                int percent = 0;
                                                                if (bytes_total > 0) {
                                                                    percent = (int) ((bytes_downloaded * 100l) / bytes_total);
                                                                }
                                                                final double dl_progress = percent;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mProgressBar.setProgress((int) dl_progress);
                                                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + dl_progress + " %)");

                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception e) {
                                                            CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                                            downloading = false;
                                                        }
                                                    }
                                                }
                                            }).start();
                                            // Same registration as in the M branch; the flag lets
                                            // onDestroy undo it.
                                            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                            isRegistered = true;
                                        }else {
                                            Intent intent = new Intent(BlueprintActivity.this, PDFViewerActivity.class);
                                            intent.putExtra("filename", filename);
                                            intent.putExtra("title", intenttitle);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }

                            // Callbacks for the other model types are empty here because this
                            // adapter only shows Blueprint items.
                            @Override
                            public void onClick(PathyaPustak pathyaPustak) {

                            }

                            @Override
                            public void onClick(OldPaper oldPaper) {

                            }

                            @Override
                            public void onClick(Material material) {

                            }
                        });
                        // Lays the entries out in two columns.
                        recycler.setLayoutManager(new GridLayoutManager(BlueprintActivity.this,2));
                        recycler.setAdapter(blueprintadapter);
                    }else if(jsonObject.getString("message").contains("Unauthorized")){
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent=new Intent(BlueprintActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }
                    else {
                        // Any other code shows the empty-state layout, and no adapter is attached.
                        ll_norecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    // Shown when the reply is not JSON or lacks a key read with getString.
                    CommanFuncation.tostMessage(BlueprintActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                // Reached on network errors, server error statuses and the timeout after the
                // retry.
                CommanFuncation.tostMessage(BlueprintActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values missing from preferences are sent as empty strings, not left out.
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key",""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                return params;
            }

        };
        // A 60-second timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 60 seconds, about 120 seconds in the worst case.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // Caching is turned off and the queue cache is cleared, so each call reaches the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
    private void requestStoragePermission() {

        // Both permissions are requested together under the PERMISSION code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);

    }
    // Encrypts the downloaded file into the app folder and then opens it
    public class encryptFile extends AsyncTask<String, String, String> {

        /**
         * The Downloads folder path, set on the main thread before the background work starts.
         */
        String subfolder;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads the plain Downloads copy and writes the encrypted copy to
                // destFile/filename. Any exception makes the result null.
                FileEncryptor.encrypt("ENCRYPTION_PASSWORD", subfolder + filename, destFile + "/" + filename);
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success, the plain Downloads copy is deleted so only the encrypted one remains,
            // and then the viewer opens.
            if (null != s) {
                new File(subfolder + filename).delete();
                Intent intent = new Intent(BlueprintActivity.this, PDFViewerActivity.class);
                intent.putExtra("filename", filename);
                intent.putExtra("title", intenttitle);
                startActivity(intent);
            } else {
                // On failure, both copies are removed. A partial file in destFile would otherwise
                // pass the existence check on the next tap and be opened without downloading.
                new File(subfolder + filename).delete();
                new File(destFile + "/" + filename).delete();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the queue so a pending request is not dispatched after the screen closes.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag avoids that case, and the catch logs any remaining one.
        try {
            if (isRegistered){
                unregisterReceiver(onComplete);
                isRegistered=false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reopens the menu with the same "subject" extra this screen received. finish removes this
     * screen from the back stack.
     */
    public void navigate() {
        Intent intent = new Intent(BlueprintActivity.this, MymenuActivity.class);
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        startActivity(intent);
        finish();
        }
}
