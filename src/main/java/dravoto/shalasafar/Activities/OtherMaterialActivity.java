/*
 * Lists study materials from the server in a two-column grid and opens the one the user taps.
 * CallApi posts the saved user and class ids, turns the "result" array into Material objects and
 * hands them to MaterialAdapter with a click listener. Image paths open by URL in PDFActivity.
 * Other files are queued with DownloadManager into the public Downloads folder while a background
 * thread polls progress into a dialog; the onComplete receiver then runs encryptFile, which writes
 * an encrypted copy into the app folder, deletes the plain one and opens PDFViewerActivity. The
 * fields filename, intenttitle and destFile carry the tapped item from the click through the
 * receiver to that task, so only the most recent tap's values are used.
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

import dravoto.shalasafar.Adapter.MaterialAdapter;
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

public class OtherMaterialActivity extends BaseActivity {

    ImageView back;
    RecyclerView recycler;

    /**
     * Set by onBackPressed and started by navigate, so it must hold an Intent before navigate is
     * called.
     */
    Intent intent = null;
    /**
     * filename is derived from the tapped item's URL and is the one key the receiver and
     * encryptFile use to find both the downloaded file and the encrypted copy.
     */
    String filename, title;
    String intenttitle;
    TextView title1;
    private static final int PERMISSION = 12;
    AlertDialog alertDialog;
    /**
     * The app-named folder on external storage that holds encrypted copies; it is set on a
     * non-image tap and read later by encryptFile.
     */
    File destFile;
    RequestQueue requestQueue;
    MaterialAdapter materialadapter;
    List<Material> materialList;
    LinearLayout ll_norecord;
    /**
     * Becomes true once onComplete is registered, so onDestroy unregisters only when there is
     * something to unregister.
     */
    boolean isRegistered = false;

    @Override
    public void onBackPressed() {
        intent = new Intent(this, MymenuActivity.class);
        // Hands back the same "subject" extra this screen received, so the menu reopens for that
        // subject.
        intent.putExtra("subject", getIntent().getSerializableExtra("subject"));
        navigate();
    }

    public void navigate() {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so screenshots and screen recording of this
        // screen are blocked from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_shrusti);
        CommanFuncation.addActivities("OtherMaterialActivity", this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_norecord = findViewById(R.id.ll_norecord);
        title1 = findViewById(R.id.title);
        title = getIntent().getStringExtra("title");
        title1.setText(title);
        recycler = findViewById(R.id.samachar);
        // Called after every view is bound, because the response callbacks write to recycler and
        // ll_norecord.
        CallApi();

    }
    private void CallApi() {
        CommanFuncation.showProgress(OtherMaterialActivity.this);
        // Kept in a field so onDestroy can stop this queue.
        requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_all_other_material,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress indicator is closed before parsing, so each branch
                            // below starts with it already gone.
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "1" fills the grid; any other code goes to the else
                            // branch, which checks the message for an expired session.
                            if (jsonObject.getString("code").equals("1")) {
                                ll_norecord.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Material>>() {
                                }.getType();
                                // Gson maps each element of the "result" array onto a Material by
                                // field name.
                                materialList = gson.fromJson(jsonObject.optJSONArray("result").toString(), type);

                                onClickListener onClickListener = new onClickListener() {
                                    @Override
                                    public void onClick(Material material) {
                                        // Runtime permissions exist only from API 23; on older
                                        // versions they are granted at install, so the check is
                                        // skipped.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (ActivityCompat.checkSelfPermission(
                                                    OtherMaterialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                                    ActivityCompat.checkSelfPermission(
                                                            OtherMaterialActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                            } else {
                                                // The tap ends after the prompt; nothing here
                                                // resumes it, so the user taps again once permission
                                                // is granted.
                                                requestStoragePermission();
                                                return;
                                            }
                                        }
                                        intenttitle = material.getTitle();
                                        // guessFileName takes the name from the URL's last
                                        // segment, so a path ending in "/files/notes.pdf" gives
                                        // "notes.pdf", which is then used in both folders.
                                        filename = URLUtil.guessFileName(material.getFile_path(), null, MimeTypeMap.getFileExtensionFromUrl(material.getFile_path()));

                                        // This is a substring test over the whole path, so "png",
                                        // "jpg", "jpeg" or "webp" anywhere in it, not only at the
                                        // end, sends the item to PDFActivity by URL with no
                                        // download.
                                        if (material.getFile_path().contains("png") || material.getFile_path().contains("jpg") || material.getFile_path().contains("jpeg") || material.getFile_path().contains("webp")) {
                                            Intent intent = new Intent(OtherMaterialActivity.this, PDFActivity.class);
                                            intent.putExtra("url",material.getFile_path());
                                            intent.putExtra("title",material.getTitle());
                                            startActivity(intent);
                                        } else {

                                            // mkdirs creates the app folder along with any missing
                                            // parents; its return value is not checked.
                                            destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                                            if (!destFile.exists()) {
                                                destFile.mkdirs();
                                            }

                                            File outputFile = new File(destFile + "/" + filename);
                                            // An encrypted copy already in the app folder means no
                                            // download: the else branch opens it straight away.
                                            if (!outputFile.exists()) {
                                                // The download URL comes from
                                                // CommanFuncation.getMaterialUrl rather than the raw
                                                // file path.
                                                final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(material.getFile_path())));
                                                // Every non-image file is downloaded with the PDF
                                                // mime type.
                                                request.setMimeType("application/pdf");
                                                request.setTitle(filename);
                                                request.setDescription(getResources().getString(R.string.downloadfile));
                                                request.allowScanningByMediaScanner();
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                // The plain file lands in public Downloads under the
                                                // same filename, which is where the receiver and
                                                // encryptFile look for it.
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                                                final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                // The id returned by enqueue lets the polling thread
                                                // query only this download.
                                                final long downloadId = dm.enqueue(request);

                                                final AlertDialog.Builder builder = new AlertDialog.Builder(OtherMaterialActivity.this, R.style.CustomDialog);
                                                LayoutInflater inflater = getLayoutInflater();
                                                View dialogLayout = inflater.inflate(R.layout.mycustom_downloadprogress, null);
                                                builder.setView(dialogLayout);

                                                alertDialog = builder.create();
                                                // The dialog cannot be dismissed by the user; it
                                                // stays open until onComplete dismisses it.
                                                alertDialog.setCancelable(false);
                                                alertDialog.show();

                                                final ProgressBar mProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.progress);
                                                final TextView nf_percentage = dialogLayout.findViewById(R.id.nf_percentage);


                                                // Polls the download until it succeeds or fails and shows the progress in the dialog
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        boolean downloading = true;
                                                        while (downloading) {
                                                            DownloadManager.Query q = new DownloadManager.Query();
                                                            q.setFilterById(downloadId);
                                                            try (Cursor cursor = dm.query(q)) {
                                                                if (cursor != null) {
                                                                    // If the query returns no row, the getInt calls
                                                                    // below throw, and the catch deletes the partial
                                                                    // file and ends the loop.
                                                                    cursor.moveToFirst();
                                                                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                                                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                                                                    // The loop ends only on success or failure; pending,
                                                                    // running and paused statuses keep it querying back
                                                                    // to back.
                                                                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                                                        downloading = false;
                                                                    }
                                                                    int dl_progress = 0;
                                                                    if (bytes_total > 0) {
                                                                        // Multiplying by 100L keeps the arithmetic in long
                                                                        // so it cannot overflow int; 3,000,000 of 12,000,000
                                                                        // bytes gives 25. While the total size is unknown
                                                                        // and not positive, progress stays 0.
                                                                        dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                                                    }

                                                                    // Kept as a double, so the label reads like
                                                                    // "Downloading (25.0 %)" while the bar takes the int
                                                                    // value.
                                                                    final double finalPercent = dl_progress;
                                                                    // The views belong to the UI thread, so the update
                                                                    // is posted there instead of being made from this
                                                                    // worker thread.
                                                                    OtherMaterialActivity.this.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            mProgressBar.setProgress((int) finalPercent);
                                                                            nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + finalPercent + " %)");
                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception ex) {
                                                                // Any error while querying removes the partial file
                                                                // from Downloads, so a later tap does not find a
                                                                // broken file.
                                                                CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                                                downloading = false;
                                                            }
                                                        }
                                                    }

                                                }).start();
                                                // The filter matches every finished download
                                                // broadcast, not only downloadId, and the receiver
                                                // is registered again on each download tap.
                                                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                isRegistered = true;
                                            } else {
                                                // An existing encrypted copy is opened by name
                                                // alone; PDFViewerActivity gets only the filename
                                                // and title.
                                                Intent intent = new Intent(OtherMaterialActivity.this, PDFViewerActivity.class);
                                                intent.putExtra("filename", filename);
                                                intent.putExtra("title", intenttitle);
                                                startActivity(intent);
                                            }
                                        }


                                    }

                                    @Override
                                    public void onClick(PathyaPustak pathyapstak) {

                                    }

                                    @Override
                                    public void onClick(Blueprint blueprint) {

                                    }

                                    @Override
                                    public void onClick(OldPaper oldpaper) {

                                    }


                                };


                                materialadapter = new MaterialAdapter(OtherMaterialActivity.this, materialList, onClickListener);
                                recycler.setLayoutManager(new GridLayoutManager(OtherMaterialActivity.this, 2));
                                recycler.setAdapter(materialadapter);


                            } else {
                                // A message containing "Unauthorized" signs the user out:
                                // IS_LOGGED_IN becomes "false" and LoginActivity replaces this
                                // screen. Any other failure just shows the no-record view.
                                if (jsonObject.getString("message").contains("Unauthorized")) {
                                    SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                    Intent intent = new Intent(OtherMaterialActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ll_norecord.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            // On malformed JSON only a toast is shown; the grid keeps no adapter.
                            CommanFuncation.tostMessage(OtherMaterialActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(OtherMaterialActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // auth_key is read through getStringValue with a context while the ids use read;
                // each missing value is sent as an empty string.
                params.put("auth_key", SharedPref.getStringValue(getApplicationContext(), "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                return params;
            }
        };

        int socketTimeout = 60000;
        // A 60-second timeout with one retry and a backoff multiplier of 1, so the retry also
        // waits up to 60 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);

        stringRequest.setRetryPolicy(policy);
        // With caching off and the queue cache cleared, each call fetches a fresh list from the
        // server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void requestStoragePermission() {
        // Asks for read and write together, matching the two permissions the click handler checks.
        ActivityCompat.requestPermissions(OtherMaterialActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);

    }

    /**
     * Closes the progress dialog, then starts encryption only if the plain file exists in
     * Downloads; a failed download leaves no file, so nothing opens.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            // This path must match the folder and name the download was written to and the one
            // encryptFile reads.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename);
            if (file.exists()) {
                new OtherMaterialActivity.encryptFile().execute();
            }

        }
    };

    /**
     * Encrypts the downloaded file into destFile under the same name; doInBackground returns
     * "success" or null, and onPostExecute uses that to choose between opening the file and
     * cleaning up.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The source folder is built on the UI thread before doInBackground runs.
            subfolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // The arguments are the key string, the plain source path in Downloads and the
                // encrypted target path in the app folder.
                FileEncryptor.encrypt("ENCRYPTION_PASSWORD", subfolder + filename, destFile + "/" + filename);
                result = "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                // The plain copy is removed so only the encrypted copy stays on storage before the
                // viewer opens it.
                new File(subfolder + filename).delete();

                Intent intent = new Intent(OtherMaterialActivity.this, PDFViewerActivity.class);
                intent.putExtra("filename", filename);
                intent.putExtra("title", intenttitle);
                startActivity(intent);
            } else {
                // On failure both copies are deleted, so the next tap downloads again instead of
                // opening a partial encrypted file.
                new File(subfolder + filename).delete();
                new File(destFile + "/" + filename).delete();
            }
        }
    }

    /**
     * Unregistering here, not in onPause, lets a download that finishes while this screen is
     * paused still be encrypted and opened. isRegistered stops a second unregister, and the catch
     * covers a receiver that is already gone.
     */
    @Override
    protected void onDestroy() {
        // requestQueue is null if CallApi has not run.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
        try {
            if (isRegistered) {
                unregisterReceiver(onComplete);
                isRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
