/*
 * Shows one unfinished exam, lets the student photograph or pick answer-sheet pages, uploads each
 * page as soon as it is chosen, and finally submits the list of uploaded page paths for that exam.
 * Control runs from the upload button through SelectFile, the permission check and setIntent to
 * the camera or gallery, then back through onActivityResult into uploadBitmap. Each successful
 * upload appends the server's path to studentList, which rebuilds the page viewer and its counter;
 * submit joins that list and hands it to insert_theory_paper_check. The chosen source (is_camera)
 * and the camera's target file (imageFilePath) are shared between these steps and must be set
 * before the outside screen is launched.
 */
package dravoto.shalasafar.Student.Activity.Exam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Model.Exam;
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Teacher.Adapter.PagerAdapter;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.RealPathUtil;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncompleteExamDetailActivity extends AppCompatActivity {
    ViewPager viewPager;
    RecyclerView recyclerView;
    LinearLayout teacherImage;
    TextView subjectname, textView1, textView2 ,pageNo;
    LinearLayout uploadImage, submit;
    boolean isFirst = true;
    /**
     * Server paths of the pages uploaded so far, in upload order; the pager shows them, the remove
     * callback drops entries by index, and submit joins them with commas.
     */
    List<String> studentList = new ArrayList<>();
    /**
     * Request codes that tell the camera and gallery results apart in onActivityResult; 123, used
     * for the full-image viewer, matches neither branch there, so that result only reaches the
     * superclass.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    private static int GALLARY_REQUESTS = 13;
    /**
     * Set by the dialog before any permission check, so that setIntent and the permission callback
     * both know which source was chosen.
     */
    public boolean is_camera = false;
    ImageView iv_back;
    /**
     * Absolute path of the temp file the camera writes into; createImageFile sets it and the
     * camera branch of onActivityResult reads it back.
     */
    public String imageFilePath;
    LinearLayout ll_submitted_view;
    PagerAdapter sliding_pagerAdapter;
    /**
     * Exam passed in as the "list" extra; its id and total marks go into the submission, and it is
     * read without a null check, so callers must always supply it.
     */
    Exam.Incomplete incompleted;
    AlertDialog alertDialog;
    /**
     * Request code for the combined storage-and-camera permission request.
     */
    static final int STORAGE_PERMISSION = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view so the screen cannot be captured in
        // screenshots and shows blank in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        SharedPref.init(this);
        pageNo=findViewById(R.id.pageNo);
        CommanFuncation.closeAllScreens("IncompleteExamDetailActivity");
        CommanFuncation.addActivities("IncompleteExamDetailActivity", this);
        // The subject and title extras stay on the intent so that onBackPressed can forward them
        // later.
        incompleted = (Exam.Incomplete) getIntent().getSerializableExtra("list");
        viewPager = findViewById(R.id.viewpager);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        teacherImage = findViewById(R.id.teacherImage);


        String title = getIntent().getStringExtra("title");
        TextView titlename = findViewById(R.id.title);
        titlename.setText(title);

        recyclerView = findViewById(R.id.recyclerView);


        // The recycler and teacherImage block stay hidden here; this screen only offers upload and
        // submit.
        recyclerView.setVisibility(View.GONE);
        teacherImage.setVisibility(View.GONE);

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        subjectname = findViewById(R.id.subjectname);

        submit = findViewById(R.id.submit);
        uploadImage = findViewById(R.id.captureImage);


        submit.setVisibility(View.VISIBLE);
        uploadImage.setVisibility(View.VISIBLE);

        subjectname.setText(incompleted.getSubjectName());
        textView1.setText(incompleted.getTitle());
        textView2.setText(incompleted.getExamFrom());


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (studentList.size() == 0) {
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            ll_submitted_view.setVisibility(View.VISIBLE);
            sliding_pagerAdapter = new PagerAdapter(this, studentList, new PagerAdapter.Callback() {
                @Override
                public void remove(int position) {
                    studentList.remove(position);
                    sliding_pagerAdapter.notifyDataSetChanged();
                    if (studentList.size() == 0)
                        ll_submitted_view.setVisibility(View.GONE);

                    if (studentList.size() == 1) {
                        pageNo.setVisibility(View.GONE);
                    } else if (studentList.size() >= 2) {
                        pageNo.setVisibility(View.VISIBLE);
                        pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + studentList.size());
                    }
                }

                @Override
                public void ShowFullImage(String image_path) {

                    Intent intent = new Intent(IncompleteExamDetailActivity.this, SeeFullImage.class);
                    intent.putExtra("image_url",image_path);
                    startActivityForResult(intent, 123);
                }
            });
            viewPager.setAdapter(sliding_pagerAdapter);
        }


        // With fewer than two pages the counter is hidden; with two or more it starts at page 1,
        // for example "1 / 3" after the Pageno prefix.
        if (isFirst) {
            if (studentList.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + studentList.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, so position 1 of three pages shows "2 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + studentList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFile();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no uploaded page is refused with a toast; otherwise the paths
                // are joined, so a.jpg and b.jpg become "a.jpg,b.jpg".
                if (studentList.size() > 0){
                    String images = TextUtils.join(",", studentList);
                    insert_theory_paper_check(images);
                }else {
                    Toast.makeText(IncompleteExamDetailActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Used both for the back button and after a successful submit: it returns to
        // MainExamActivity with the subject and title extras this screen was opened with, then
        // finishes this screen.
        CommanFuncation.closeAllScreens("IncompleteExamDetailActivity");
        startActivity(new Intent(this, MainExamActivity.class)
                .putExtra("subject", getIntent().getSerializableExtra("subject"))
                .putExtra("title", getIntent().getStringExtra("title")));
        finish();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Bitmap finalBitmap = null;

        // Both result branches end the same way: the chosen image is compressed into a file by
        // CommanFuncation.compressImage, decoded back into an ARGB_8888 bitmap and passed to
        // uploadBitmap; a failed decode gives null and nothing is uploaded.
        if (requestCode == CAMERA_PIC_REQUEST) {


            if (resultCode == RESULT_OK) {

                // Without a recorded target file there is nothing to read, so the user is pointed
                // to the gallery instead.
                if (imageFilePath != null) {

                    File file = new File(imageFilePath);
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    String filePath = "";

                    // Both branches turn the file into a file URI and resolve its path the same
                    // way before compression.
                    if (currentapiVersion >= 24) {
                        Uri selectedimage = Uri.fromFile(file);
                        filePath = CommanFuncation.compressImage(IncompleteExamDetailActivity.this, RealPathUtil.getRealPath(this, selectedimage));
                    } else {
                        filePath = CommanFuncation.compressImage(IncompleteExamDetailActivity.this, RealPathUtil.getRealPath(this, Uri.fromFile(file)));
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = null;
                    try {

                        // A missing compressed file is only logged here, which leaves bitmap null
                        // and skips the upload.
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == GALLARY_REQUESTS && resultCode == RESULT_OK) {
            // The gallery returns a content URI, which RealPathUtil turns into a file path that
            // compressImage can read.
            Uri filepath = data.getData();

            String filePath = CommanFuncation.compressImage(IncompleteExamDetailActivity.this, RealPathUtil.getRealPath(IncompleteExamDetailActivity.this, filepath));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            try {

                bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                uploadBitmap(bitmap);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the source picked in SelectFile; it runs only once permissions are held or the
     * platform predates runtime permissions.
     */
    public void setIntent() {
        if (is_camera) {
            File file = null;
            try {
                // createImageFile also records imageFilePath, which the camera result needs; if it
                // throws, no camera is opened and the user sees nothing.
                file = createImageFile();
            } catch (IOException ignored) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (file != null) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // From API 23 the camera app gets a content URI from the FileProvider registered
                // under the package name plus ".fileprovider"; older versions receive the raw file
                // URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(IncompleteExamDetailActivity.this, getPackageName() + ".fileprovider", file));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }

                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
            }


        } else {
            // ACTION_PICK over the external images collection returns the chosen image's URI as
            // the result's data.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GALLARY_REQUESTS);
        }

    }

    /**
     * Shows a cancelable two-choice dialog; each choice records is_camera first, then either opens
     * the source directly below API 23 or goes through checkPermission, and closes the dialog.
     */
    public void SelectFile() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialog);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_selection, null);

        TextView image = view.findViewById(R.id.image);
        TextView gallery = view.findViewById(R.id.gallery);

        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_camera = false;

                if (Build.VERSION.SDK_INT < 23) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_camera = true;

                if (Build.VERSION.SDK_INT < 23) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Builds a JPEG in the app's external Pictures folder named "IMG_" plus the current time as
     * yyyyMMdd_HHmmss and "_", to which createTempFile adds random digits and ".jpg", so two
     * captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String imageFileName = "IMG_" + timeStamp + "_";
        // getExternalFilesDir returns null when shared storage is unavailable, and createTempFile
        // then falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File file = File.createTempFile(/* prefix */imageFileName,  /* suffix */".jpg", /* directory */storageDir);


        imageFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * All three permissions must already be held to open the source at once; if any one is
     * missing, all three are requested together, even when the gallery was chosen.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            setIntent();
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // This order fixes the result indexes read in onRequestPermissionsResult: 0 read storage,
        // 1 write storage, 2 camera.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and a denial leaves the screen as it was with no
        // message.
        if (requestCode == STORAGE_PERMISSION) {
            // The read storage answer is checked before the picker or camera opens, and the camera
            // answer too when the camera was chosen; the array must hold all three answers.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (!is_camera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                setIntent();
            }
        }
    }

    /**
     * Sends one page as a multipart POST and, on success, adds the returned path to studentList
     * and rebuilds the pager; the progress indicator stays until a reply or an error arrives.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(IncompleteExamDetailActivity.this);

        // volley request
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            // The body bytes are decoded with the platform default charset and
                            // must form a JSON object; code "1" means the upload succeeded and
                            // "path" holds the stored location.
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.optString("code").equalsIgnoreCase("1")) {
                                studentList.add(obj.optString("path"));
                                if (studentList.size() > 0) {

                                    if (studentList.size() == 1) {
                                        pageNo.setVisibility(View.GONE);
                                    } else if (studentList.size() >= 2) {
                                        pageNo.setVisibility(View.VISIBLE);
                                        pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + studentList.size());
                                    }

                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A new adapter over the same list is built after every upload
                                    // and set on the pager, which then shows the list from its
                                    // first item; that is why the counter text restarts at page 1.
                                    sliding_pagerAdapter = new PagerAdapter(IncompleteExamDetailActivity.this, studentList, new PagerAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            // Removing by index shrinks the shared list in place,
                                            // so later pages move down one index; the view is
                                            // hidden when the last page goes, and the counter
                                            // follows the same one-or-more rule.
                                            studentList.remove(position);
                                            sliding_pagerAdapter.notifyDataSetChanged();
                                            if (studentList.size() == 0)
                                                ll_submitted_view.setVisibility(View.GONE);

                                            if (studentList.size() == 1) {
                                                pageNo.setVisibility(View.GONE);
                                            } else if (studentList.size() >= 2) {
                                                pageNo.setVisibility(View.VISIBLE);
                                                pageNo.setText(getResources().getString(R.string.Pageno) + " 1 / " + studentList.size());
                                            }

                                        }

                                        @Override
                                        public void ShowFullImage(String image_path) {
                                            Intent intent = new Intent(IncompleteExamDetailActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url",image_path);
                                            startActivityForResult(intent, 123);
                                        }
                                    });
                                    viewPager.setAdapter(sliding_pagerAdapter);
                                } else {
                                    sliding_pagerAdapter.notifyDataSetChanged();
                                }


                            } else if (obj.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(IncompleteExamDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(IncompleteExamDetailActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                // A network or server error shows the image alert and logs Volley's message;
                // nothing is added to the list.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                Log.e("GotError", "" + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // The bitmap is re-encoded at send time and sent as the single "media" part named
                // image.jpeg.
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));

                return params;

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // auth_key and api_key come from stored preferences, and folder from a string
                // resource.
                params.put("auth_key", SharedPref.getStringValue(IncompleteExamDetailActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.papercheck));
                return params;
            }

        };

        // Zero initial timeout, at most one retry, and a multiplier of 1 so the timeout does not
        // grow between attempts.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));


        // A fresh request queue is created for each upload rather than shared.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);

    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so this step does not shrink the image further,
        // and the whole encoding is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Submits the comma-joined page paths for this exam; on code "1" the server's message is shown
     * and onBackPressed returns to MainExamActivity.
     */
    public void insert_theory_paper_check(final String images) {
        CommanFuncation.showProgress(this);

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert_theory_paper_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1")) {

                                Toast.makeText(IncompleteExamDetailActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();

                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");

                                Intent intent = new Intent(IncompleteExamDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(IncompleteExamDetailActivity.this, getResources().getString(R.string.jsonerror), false);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(IncompleteExamDetailActivity.this, getResources().getString(R.string.somthingwrong), false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(IncompleteExamDetailActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("exam_id", incompleted.getId());
                params.put("total_marks", incompleted.getTotalMarks());
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                // status is always sent as the fixed value "4"; media is added only when the
                // joined string is non-empty.
                params.put("status", "4");
                if (images.length() > 0) {
                    params.put("media", images);
                }
                return params;
            }
        };

        // 60-second timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // Caching is disabled for this request, and the new queue's cache is cleared before the
        // request is added.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


}
