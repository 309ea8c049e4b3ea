/*
 * Shows the incomplete exams passed in the fragment arguments. When one is tapped through the
 * adapter callback, it checks storage permission and the exam start time before opening an exam
 * screen. If the exam's first file path is a PDF not yet in the app folder, it is queued with
 * DownloadManager into public Downloads, while a worker thread polls progress into a modal dialog.
 * The onComplete receiver then runs encryptFile, which writes an encrypted copy into the app
 * folder, deletes the plain download and calls setExamTime. The fields incompleted, teacherList,
 * filename and destFile carry the tapped exam's state between these steps, so showDetail must set
 * them first.
 */
package dravoto.shalasafar.Student.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravoto.shalasafar.Activities.PdfOmrActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.IncompleteExamDetailActivity;
import dravoto.shalasafar.Student.Activity.Exam.StartTheoryExamActivity;
import dravoto.shalasafar.Student.Adapter.incmExamAdapter;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileEncryptor;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the adapter's callback, so each tap on a row arrives in showDetail.
 */
public class InCompleteExamFragment extends Fragment implements incmExamAdapter.callback {
    RecyclerView recyclerView;
    List<Exam.Incomplete> incompletList = new ArrayList<>();
    private static final int PERMISSION=12;
    /**
     * True only between registering onComplete after a download is queued and unregistering it in
     * onDestroy, so onDestroy never unregisters a receiver that was not registered.
     */
    boolean isRegistered=false;
    /**
     * App folder named after the app_name string under external storage; the encrypted PDF lives
     * here, and a file of the same name here means the download is skipped.
     */
    File destFile;
    /**
     * Name guessed from the tapped exam's file path; shared by the download request, the
     * receiver's existence check, encryptFile and the extra passed to the exam screens.
     */
    String filename;
    AlertDialog alertDialog;
    /**
     * Exam last passed to showDetail; getDate and setExamTime read its start time and type, so
     * before any tap they see an empty object.
     */
    Exam.Incomplete incompleted=new Exam.Incomplete();

    /**
     * File paths split from the exam's comma-separated getFilePath; an empty list means no
     * attachments.
     */
    List<String> teacherList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_incomple,container,false);
        SharedPref.init(getActivity());
        CommanFuncation.addActivities("InCompleteExamFragment",getActivity());
        recyclerView=view.findViewById(R.id.recyclerView);
        // Unchecked cast of the serialized list; the same arguments also supply 'title' and
        // 'subject', which setExamTime forwards to the next screen.
        incompletList= (List<Exam.Incomplete>) getArguments().getSerializable("list");
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        LinearLayout noData=view.findViewById(R.id.noData);
        TextView data=view.findViewById(R.id.data);
        data.setText(getResources().getString(R.string.nodatfound));
        // Only a non-empty list gets an adapter; otherwise the recycler is hidden and the no-data
        // layout shown.
        if(incompletList==null || incompletList.size()==0){
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }

        else {
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        recyclerView.setAdapter(new incmExamAdapter(getActivity(), incompletList, this));
    }
        return view;
    }


    /**
     * Asks for read and write external storage together under request code PERMISSION.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION);

    }



    @SuppressLint("SetTextI18n")
    @Override
    public void showDetail(Exam.Incomplete incompleted) {
        // Stored before anything else because the download thread, the receiver, encryptFile and
        // setExamTime all read the field rather than a parameter.
        this.incompleted=incompleted;
        teacherList = new ArrayList<>();
        // Example: "a.pdf,b.pdf" gives ["a.pdf", "b.pdf"]; a null or empty path leaves the list
        // empty.
        if (incompleted.getFilePath() != null && !incompleted.getFilePath().equalsIgnoreCase("")) {
            teacherList = Arrays.asList(incompleted.getFilePath().split(","));
        }

        // A path starting with a comma, such as ",x.jpg", splits to an empty first entry, and the
        // whole list is then treated as no attachments.
        if (teacherList!=null && teacherList.size()>0 && teacherList.get(0).length()<1){
            teacherList = new ArrayList<>();
        }


        // From API 23 on, missing either storage permission only triggers the request; the time
        // check and download do not run on this call.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestStoragePermission();
        }
       else {
            // getDate is true once the current time is past the exam's start time; before that
            // only a toast is shown.
            if (getDate()) {
                // Only the first entry decides the PDF path; lists whose first entry lacks ".pdf"
                // go straight to setExamTime.
                if (teacherList!=null && teacherList.size()>0 && teacherList.get(0).contains(".pdf")) {
                    // The name is guessed from the whole path string, not just the first entry,
                    // using the extension MimeTypeMap reads from it.
                    filename = URLUtil.guessFileName(incompleted.getFilePath(), null, MimeTypeMap.getFileExtensionFromUrl(incompleted.getFilePath()));
                    destFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    // The existence check is against the encrypted copy in the app folder, while
                    // the download below lands in public Downloads; an already encrypted exam
                    // opens without downloading.
                    if (!new File(destFile + "/" + filename).exists()) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommanFuncation.getMaterialUrl(incompleted.getFilePath())));
                        request.setMimeType("application/pdf");
                        request.setDescription(getResources().getString(R.string.downloadfile));
                        request.setTitle(filename);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        // The returned id ties the polling query below to this one download.
                        long downloadId = dm.enqueue(request);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                        LayoutInflater li = getActivity().getLayoutInflater();
                        View view = li.inflate(R.layout.mycustom_downloadprogress, null);
                        builder.setView(view);
                        alertDialog = builder.create();
                        // Not cancellable, so it closes only through dismissDownloadDialog on
                        // failure or error, or through the receiver on completion.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        ProgressBar mProgressBar = view.findViewById(R.id.progress);
                        TextView nf_percentage = view.findViewById(R.id.nf_percentage);
                        // Polls the download until it succeeds or fails and shows its progress
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean downloading = true;
                                while (downloading) {
                                    double dl_progress = 0;
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(downloadId);
                                    Cursor c = null;
                                    try {

                                        c = dm.query(query);
                                        if (c != null) {
                                            c.moveToFirst();
                                            @SuppressLint("Range") int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            @SuppressLint("Range") int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                            @SuppressLint("Range") int dl_status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                            // Success only ends polling; the dialog stays until
                                            // onComplete dismisses it and starts encryption.
                                            if (dl_status == DownloadManager.STATUS_SUCCESSFUL) {
                                                downloading = false;
                                            } else if (dl_status == DownloadManager.STATUS_FAILED) {
                                                downloading = false;
                                                dismissDownloadDialog();
                                            }
                                            int total = bytes_total;
                                            if (total > 0) {
                                                // Multiplying as long before dividing avoids int
                                                // overflow; e.g. 512 of 2048 bytes gives 25. The
                                                // total is -1 or 0 before the size is known, which
                                                // leaves progress at 0.
                                                dl_progress = (int) ((bytes_downloaded * 100L) / total);
                                            }
                                            // Copied to an effectively final local for the UI
                                            // runnable; the text shows it with a decimal, e.g.
                                            // "25.0 %".
                                            double finalDl_progress = dl_progress;
                                            // Skips UI updates once the fragment is detached,
                                            // since getResources would then throw.
                                            if (getActivity() != null && isAdded()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgressBar.setProgress((int) finalDl_progress);
                                                        nf_percentage.setText(getResources().getString(R.string.downloading) + " (" + finalDl_progress + " %)");
                                                    }
                                                });
                                            }
                                            c.close();
                                        }
                                    } catch (Exception e) {
                                        // Any error while querying, such as a removed download
                                        // with no row, removes the partial file in Downloads and
                                        // stops polling.
                                        if (c != null && !c.isClosed()) {
                                            c.close();
                                        }
                                        downloading = false;
                                        dismissDownloadDialog();
                                        CommanFuncation.DeleteRecursive(new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + filename));
                                    }
                                }
                            }
                        });
                        thread.start();
                        // onReceive does not check the download id, so any download-complete
                        // broadcast it receives starts the same handling.
                        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        isRegistered = true;
                    } else {
                        // Already downloaded and encrypted, so the exam opens directly.
                        setExamTime();
                    }
                }

                else {
                    setExamTime();
                }
            }

            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.alertExamTime), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callable from the polling thread; posts the dismiss to the UI thread and does nothing when
     * the fragment is detached or no dialog was built.
     */
    private void dismissDownloadDialog() {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Dismisses the progress dialog and encrypts only if the plain file reached Downloads; if it
     * did not, no exam screen opens.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            alertDialog.dismiss();
            if(new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+filename).exists()){
                new encryptFile().execute();
            }
        }

    };
    /**
     * Set only by the exam-type "1" branch of setExamTime; the other branches use local intents
     * that shadow it, so navigate starts whatever that branch last stored.
     */
    Intent intent=null;
    public void navigate(){
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reads the plain PDF from Downloads off the UI thread and writes the encrypted file to
     * destFile under the same name, using the fixed key string given to FileEncryptor.
     */
    public class encryptFile extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Computed in onPreExecute so doInBackground and onPostExecute share the same
            // Downloads path.
            subfolder=Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
        }

        String subfolder;
        @Override
        protected String doInBackground(String... strings) {
            try {
                FileEncryptor.encrypt("FILE_PASSWORD_PLACEHOLDER",subfolder + filename,
                        destFile+ "/" + filename);
                // Any non-null result signals success to onPostExecute.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Either way the plain download is deleted; on failure the partial encrypted output is
            // deleted too and no exam screen opens.
            if(s!=null){
                new File(subfolder + filename).delete();
                setExamTime();
            }
            else {
                new File(subfolder + filename).delete();
                new File(destFile + "/" + filename).delete();
            }
        }
    }

    public void setExamTime() {
        // Re-checks the start time because this also runs after an asynchronous download and
        // encryption.
        if(getDate()) {
            // Exam type "1" goes to the OMR screen. An empty teacherList is passed as an empty
            // image list.
            if (incompleted.getExamType().equals("1")) {
                intent = new Intent(getActivity(), PdfOmrActivity.class);
                intent.putExtra("exam", incompleted);
                // This check is "pdf" without the dot, looser than the one in showDetail; a PDF
                // passes filename, anything else passes the image paths as a serializable
                // ArrayList.
                if (!teacherList.isEmpty() && teacherList.get(0).contains("pdf")) {
                    intent.putExtra("isImage", "no");
                    intent.putExtra("filename", filename);
                } else {
                    intent.putExtra("isImage", "yes");
                    intent.putExtra("teacherList", new ArrayList<>(teacherList));
                }
                intent.putExtra("title", getArguments().getString("title"));
                intent.putExtra("subject", getArguments().getSerializable("subject"));
                // The host activity is finished after each launch, so this list is not kept behind
                // the exam screen.
                startActivity(intent);
                getActivity().finish();
            } else if (incompleted.getExam_status().equals("1")) {
                Intent intent = new Intent(getActivity(), StartTheoryExamActivity.class);
                intent.putExtra("list", incompleted);
                intent.putExtra("subject", getArguments().getSerializable("subject"));
                intent.putExtra("title", getArguments().getString("title"));
                intent.putExtra("filename", filename);
                intent.putExtra("teacherList", new ArrayList<>(teacherList));
                startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), IncompleteExamDetailActivity.class);
                intent.putExtra("list", incompleted);
                intent.putExtra("subject", getArguments().getSerializable("subject"));
                intent.putExtra("title", getArguments().getString("title"));
                startActivity(intent);
                getActivity().finish();
            }
        }
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.alertExamTime), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean getDate() {
        // Both timestamps use this pattern. Formatting now and parsing it back drops the
        // milliseconds, so the comparison is at second precision, and a current time equal to the
        // start second returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        Date currentDateandTime = null;
        try {
            // Despite the variable name, this is the exam's start time.
            endDate = format.parse(incompleted.getExamFrom());
            long milis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String date = sdf.format(calendar.getTime());
            currentDateandTime = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDateandTime.after(endDate);
    }

    @Override
    public void onDestroy() {
        // Unregistered only on destroy, so a download finishing while the fragment lives still
        // reaches onComplete.
        if (isRegistered) {
            getActivity().unregisterReceiver(onComplete);
            isRegistered = false;
        }
        super.onDestroy();
    }
}
