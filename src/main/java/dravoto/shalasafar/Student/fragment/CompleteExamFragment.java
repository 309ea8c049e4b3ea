/*
 * Shows a student's completed exams from the fragment arguments and, when one is tapped, opens the
 * matching result screen based on exam type and attached files. For type "1" exams whose first
 * attached path contains ".pdf", a missing PDF is downloaded with the system DownloadManager into
 * the public Downloads folder. While it downloads, a background thread polls progress into a
 * dialog. When the completion broadcast arrives, encryptFile writes an encrypted copy into an
 * app-named folder, deletes the plain download and opens PdfOmrResultActivity. Other type "1"
 * exams open that activity with image paths, and type "2" opens CmDetailActivity. The fields
 * filename, destFile, completed and intent carry state from showDetail to the receiver and the
 * task, so showDetail must run first.
 */
package dravoto.shalasafar.Student.fragment;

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
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.Activities.PdfOmrResultActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.CmDetailActivity;
import dravoto.shalasafar.Student.Adapter.cmExamAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter calls showDetail through this callback when a row is tapped.
 */
public class CompleteExamFragment extends Fragment implements cmExamAdapter.callback {
    RecyclerView recyclerView;
    /**
     * Replaced in onCreateView by the "list" argument; a null value there shows the no-data view.
     */
    List<Exam.Completed> incompletList = new ArrayList<>();
    private static final int PERMISSION = 12;
    AlertDialog alertDialog;
    boolean isRegistered = false;
    /**
     * App-named folder under external storage, set in showDetail; it holds the encrypted PDF
     * copies.
     */
    File destFile;
    /**
     * Set in showDetail from the file path; the receiver and encryptFile read it to find the plain
     * download in Downloads.
     */
    String filename;
    /**
     * Last tapped item, kept so encryptFile can pass it to the result screen once the download
     * finishes.
     */
    Exam.Completed completed = new Exam.Completed();
    /**
     * Entries of the item's file path split on commas; it is empty when the path is empty.
     */
    List<String> teacherList= new ArrayList<>();
    /**
     * Registered only after a download is enqueued; it checks only that the expected file exists
     * in Downloads before starting encryption.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            // Same location the request targets with
            // setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, filename).
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS+"/"+filename);
            if (file.exists()){
                new encryptFile().execute();
            }

        }
    };
    /**
     * Last navigation intent built by showDetail or encryptFile; navigate replays it.
     */
    Intent intent=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incomple, container, false);
        SharedPref.init(getActivity());
        CommanFuncation.addActivities("CompleteExamFragment", getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        // Requires non-null arguments; the adapter receives the same list instance.
        incompletList = (List<Exam.Completed>) getArguments().getSerializable("list");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        LinearLayout noData = view.findViewById(R.id.noData);
        TextView data = view.findViewById(R.id.data);
        data.setText(getResources().getString(R.string.nodatfound));
        // Only a null list shows the no-data view; an empty list shows an empty RecyclerView.
        if (incompletList == null) {
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            recyclerView.setAdapter(new cmExamAdapter(getActivity(), incompletList, this));
        }

        return view;
    }


    /**
     * The request is asynchronous; showDetail goes on immediately after calling this rather than
     * waiting for the result.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION);
    }


    @Override
    public void showDetail(Exam.Completed item) {
        completed=item;
        teacherList= new ArrayList<>();
        // For example "a.jpg,b.jpg" gives two entries; Arrays.asList returns a fixed-size list
        // backed by the split array.
        teacherList = Arrays.asList(item.getFilePath().split(","));
        // An empty path splits into a single empty string, e.g. "" → [""], so the list is reset to
        // empty and no blank path is passed on.
        if(teacherList.size()>0&&teacherList.get(0).length()<1){
            teacherList= new ArrayList<>();
        }
        if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)) {
            requestStoragePermission();
        }

        // The type is compared as a string; values other than "1" and "2" do nothing, and a null
        // type throws.
        if (item.getExamType().equals("1")) {
            // Only the first entry decides between the PDF path and the image path.
            if (teacherList.size() > 0 && teacherList.get(0).contains(".pdf")) {
                // Derives the name from the whole path, e.g. ".../paper.pdf" gives "paper.pdf";
                // the same name is used in Downloads and in destFile.
                filename = URLUtil.guessFileName(item.getFilePath(), null, MimeTypeMap.getFileExtensionFromUrl(item.getFilePath()));
                destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                // An encrypted copy already in the app folder skips the download and opens the
                // result screen directly.
                File file = new File(destFile + "/" + filename);
                if (!file.exists()) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(item.getFilePath())));
                    request.setMimeType("application/pdf");
                    request.setDescription(getResources().getString(R.string.downloadfile));
                    request.setTitle(filename);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                    // The returned id lets the polling thread filter its query to this one
                    // download.
                    final long downloadId = dm.enqueue(request);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.mycustom_downloadprogress, null);
                    builder.setView(dialogView);
                    alertDialog = builder.create();
                    // The user cannot close the dialog; only the completion receiver dismisses it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    // Progress bar and percentage text in the dialog
                    final ProgressBar mProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
                    final TextView nf_percentage = (TextView) dialogView.findViewById(R.id.nf_percentage);
                    // Poll the download and update progress
                    new Thread(new Runnable() {

                        public void run() {
                            boolean downloading = true;

                            // Polls until the download reports STATUS_SUCCESSFUL or STATUS_FAILED,
                            // or the query fails.
                            while (downloading) {

                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(downloadId);

                                try (Cursor cursor = dm.query(q)) {
                                    if (cursor != null) {
                                        // If the query returns no row, the getInt calls throw, and
                                        // the catch below ends the loop.
                                        cursor.moveToFirst();
                                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                            downloading = false;
                                        }
                                        int dl_progress = 0;
                                        if (bytes_total > 0) {
                                            // The 100L makes the product a long so large byte
                                            // counts do not overflow int, e.g. 3,000,000 of
                                            // 12,000,000 bytes gives 300,000,000 / 12,000,000 =
                                            // 25; an unknown or zero total keeps 0.
                                            dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                        }

                                        // Held as a double, so the text shows e.g. "25.0 %".
                                        final double finalDl_progress = dl_progress;
                                        // Skips the UI update once the fragment is detached, since
                                        // getResources would fail there.
                                        if (getActivity() != null)
                                            if (isAdded()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgressBar.setProgress((int) finalDl_progress);
                                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + finalDl_progress + " %)");
                                                    }
                                                });
                                            }

                                    }
                                } catch (Exception e) {
                                    // Any failure while querying removes the partial download and
                                    // stops polling.
                                    File file=new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS+"/"+filename);
                                    CommanFuncation.DeleteRecursive(file);
                                    downloading = false;
                                }
                            }

                        }
                    }).start();
                    // isRegistered lets onDestroy unregister only a receiver that was actually
                    // registered.
                    getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    isRegistered=true;
                }else{
                    // Opens the already encrypted file by name with "isImage" set to "no".
                    intent = new Intent(getActivity(), PdfOmrResultActivity.class);
                    intent.putExtra("title", getActivity().getIntent().getStringExtra("title"));
                    intent.putExtra("exam", item);
                    intent.putExtra("isImage", "no");
                    intent.putExtra("filename", filename);
                    intent.putExtra("subject", getActivity().getIntent().getSerializableExtra("subject"));
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                // Non-PDF files go to the result screen as image paths copied into an ArrayList.
                intent = new Intent(getActivity(), PdfOmrResultActivity.class);
                intent.putExtra("exam", item);
                intent.putExtra("isImage", "yes");
                intent.putExtra("teacherList", new ArrayList<>(teacherList));
                intent.putExtra("title", getActivity().getIntent().getStringExtra("title"));
                intent.putExtra("subject", getActivity().getIntent().getSerializableExtra("subject"));
                startActivity(intent);
                getActivity().finish();
            }
        } else if (item.getExamType().equals("2")) {
            // Unlike the type "1" branches, title and subject come from the fragment arguments
            // rather than the host activity's intent.
            Intent intent = new Intent(getActivity(), CmDetailActivity.class);
            intent.putExtra("list", item);
            intent.putExtra("exam_name", item.getTitle());
            intent.putExtra("subject", getArguments().getSerializable("subject"));
            intent.putExtra("title", getArguments().getString("title"));
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Runs after the completion broadcast. onPreExecute sets the Downloads folder, doInBackground
     * encrypts the plain file into destFile, and onPostExecute either navigates or cleans up.
     */
    public class encryptFile extends AsyncTask<String, String, String> {
        String subfolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subfolder =  Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS+"/";

        }

        @Override
        protected String doInBackground(String... param) {
            try {
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER", subfolder + filename, destFile + "/" + filename);
                // A non-null result signals success to onPostExecute; any exception yields null.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The plain copy is deleted so only the encrypted file remains; showDetail's
                // existence check then finds it on the next tap.
                File file = new File(subfolder + filename);
                file.delete();
                intent = new Intent(getActivity(), PdfOmrResultActivity.class);
                intent.putExtra("title", getActivity().getIntent().getStringExtra("title"));
                intent.putExtra("exam", completed);
                intent.putExtra("isImage", "no");
                intent.putExtra("filename", filename);
                intent.putExtra("subject", getActivity().getIntent().getSerializableExtra("subject"));
                startActivity(intent);
                getActivity().finish();
            } else {
                // On failure both files are removed, so the next tap starts a fresh download
                // instead of opening a partial encrypted file.
                File file = new File(subfolder + filename);
                file.delete();
                File myFile = new File(destFile + "/" + filename);
                myFile.delete();
            }
        }

    }

    /**
     * Uses the stored intent, which is null until showDetail or encryptFile has built one.
     */
    public void navigate() {
            startActivity(intent);
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the flag check.
        if (isRegistered) {
            getActivity().unregisterReceiver(onComplete);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
