/*
 * Shows one homework entry passed in through the "list" intent extra and lets the student attach
 * photos and submit it. onCreate fills the text fields and chooses, from the entry's status,
 * whether the capture and submit controls appear. It shows the teacher's images in a horizontal
 * list and the student's images in a paged view. The photo path runs from SelectFile through
 * checkPermission and setIntent, then onActivityResult, then uploadBitmap, which appends each
 * server path to studentList1. The pager adapter, the upload callback and the submit button all
 * read or change that same list, and submit posts it as a comma-joined string.
 */
package dravoto.shalasafar.Student.Activity.Homework;

import android.Manifest;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Adapter.AddImageAdapter;
import dravoto.shalasafar.Student.Model.Homework;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddImageAdapter.Callback so that tapping a teacher image in the horizontal list
 * reaches ShowFullImage below.
 */
public class IncompleteDtailActivity extends AppCompatActivity implements AddImageAdapter.Callback {
    RecyclerView recyclerView;
    /**
     * Filled by splitting the entry's comma-separated image field; stays an empty list when that
     * field is null.
     */
    List<String> teacherList = new ArrayList<>();
    /**
     * Arrays.asList returns a fixed-size list, so it cannot take add or remove calls. studentList1
     * is the growable copy that uploads and pager removals change instead.
     */
    List<String> studentList = new ArrayList<>();
    List<String> studentList1 = new ArrayList<>();
    Homework.Other incompleted;
    LinearLayout ll_submitted_view;
    TextView student, teacher, textView1, textView2, textView3, textView4, textView5, subjectname;
    PagerAdapter sliding_pagerAdapter;
    ViewPager viewPager;
    LinearLayout submit;
    ImageView iv_back;
    TextView pageNo;
    /**
     * Read once in onCreate, and set false only when more than one student image is present at
     * start.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is marked secure from the start, which blocks
        // screenshots and blanks the recents thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homework_detail);
        SharedPref.init(IncompleteDtailActivity.this);
        CommanFuncation.addActivities("IncompleteDtailActivityS", IncompleteDtailActivity.this);
        // Every later field read dereferences this, so the caller must always put a Homework.Other
        // under "list".
        incompleted = (Homework.Other) getIntent().getSerializableExtra("list");
        viewPager = findViewById(R.id.viewpager);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        student = findViewById(R.id.student);
        teacher = findViewById(R.id.teacher);
        TextView textView = findViewById(R.id.title);
        pageNo = findViewById(R.id.pageNo);
        textView.setText(getIntent().getStringExtra("title"));
        recyclerView = findViewById(R.id.recyclerView);
        captureImage = findViewById(R.id.captureImage);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        subjectname = findViewById(R.id.subjectname);
        submit = findViewById(R.id.submit);

        subjectname.setText(incompleted.getSubject_name());
        textView1.setText(incompleted.getTitle());
        textView2.setText(incompleted.getDescription());
        textView3.setText(incompleted.getNote());
        textView4.setText(incompleted.getIssue_date());
        textView5.setText(incompleted.getSubmit_date());
        TextView name = findViewById(R.id.name);
        TextView std = findViewById(R.id.std);
        // getName must be non-null here or toUpperCase throws.
        name.setText(incompleted.getName().toUpperCase());

        if (incompleted.getImage() != null) {
            // For example, "a.jpg,b.jpg" gives two entries, while an empty string gives one empty
            // entry, which is cleared further down.
            teacherList = Arrays.asList(incompleted.getImage().split(","));
        }
        if (incompleted.getFile() != null) {
            studentList = Arrays.asList(incompleted.getFile().split(","));
            studentList1.addAll(studentList);
        }
        // Statuses equal to the "one" or "three" string resources let the student capture and
        // submit, and "two" or any other value hides both. The submitted-images block is hidden in
        // every branch and shown again later only if student images exist.
        if (incompleted.getStatus().equalsIgnoreCase(getResources().getString(R.string.one))) {
            captureImage.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            ll_submitted_view.setVisibility(View.GONE);
        } else if (incompleted.getStatus().equalsIgnoreCase(getResources().getString(R.string.three))) {
            captureImage.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            ll_submitted_view.setVisibility(View.GONE);
        } else if (incompleted.getStatus().equalsIgnoreCase(getResources().getString(R.string.two))) {
            captureImage.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            captureImage.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            ll_submitted_view.setVisibility(View.GONE);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFile();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty when nothing was uploaded, and then the request leaves out the
                // "media" parameter altogether.
                String images = "";
                if (studentList1.size() > 0) {
                    images = TextUtils.join(",", studentList1);
                }
                insertHomwork_student_side(images);
            }
        });

        // A single empty entry means the server sent an empty list
        if (teacherList.size() > 0 && teacherList.get(0).length() < 1) {
            teacherList = new ArrayList<>();
        }
        // This replaces studentList1 with a new empty list before any adapter holds it, so the
        // pager and later uploads share this object.
        if (studentList1.size() > 0 && studentList1.get(0).length() < 1) {
            studentList1 = new ArrayList<>();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // With no teacher images the label is hidden and no adapter is set on the horizontal list.
        if (teacherList.size() == 0) {
            teacher.setVisibility(View.GONE);
            ll_submitted_view.setVisibility(View.GONE);
        } else {
            teacher.setVisibility(View.VISIBLE);
            ll_submitted_view.setVisibility(View.GONE);
            AddImageAdapter mainAdapter = new AddImageAdapter(IncompleteDtailActivity.this, teacherList, this);
            recyclerView.setAdapter(mainAdapter);
        }

        if (studentList1.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            // The adapter gets the same studentList1 object, so removing an item here changes what
            // it shows once notifyDataSetChanged runs. After a removal the counter resets to page
            // 1; for example, removing one of three images shows "1 / 2".
            sliding_pagerAdapter = new PagerAdapter(IncompleteDtailActivity.this, studentList1, new PagerAdapter.Callback() {
                @Override
                public void remove(int position) {
                    studentList1.remove(position);
                    sliding_pagerAdapter.notifyDataSetChanged();
                    // An empty list hides the whole block. With one image left there is nothing to
                    // page through, so the counter is hidden.
                    if (studentList1.size() == 0) {
                        ll_submitted_view.setVisibility(View.GONE);
                    }
                    if (studentList1.size() == 1) {
                        pageNo.setVisibility(View.GONE);
                    } else if (studentList1.size() >= 2) {
                        pageNo.setVisibility(View.VISIBLE);
                        pageNo.setText(getResources().getString(R.string.Pageno) + " "
                                + 1 + " / " + studentList1.size());
                    }
                }

                @Override
                public void ShowFullImage(String imagePath) {
                    Intent intent = new Intent(IncompleteDtailActivity.this, SeeFullImage.class);
                    intent.putExtra("image_url", imagePath);
                    startActivityForResult(intent, 123);
                }
            });
            viewPager.setAdapter(sliding_pagerAdapter);

        }
        // The counter appears at start only with two or more images, such as "1 / 3".
        if (isFirst) {
            if (studentList1.size() > 1) {
                isFirst = false;
                pageNo.setVisibility(View.VISIBLE);
                pageNo.setText(getResources().getString(R.string.Pageno) + " "
                        + 1 + " / " + studentList1.size());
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
                pageNo.setText(getResources().getString(R.string.Pageno) + " "
                        + (position + 1) + " / " + studentList1.size());


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView textView6 = findViewById(R.id.textView6);
        textView6.setSelected(true);
        LinearLayout isVideo = findViewById(R.id.isVideo);
        CardView view = findViewById(R.id.view1);
        // An empty video URL hides the video row, and a non-empty one is shown in a marquee-style
        // selected text view.
        if (incompleted.getVideo_url().length() == 0) {
            isVideo.setVisibility(View.GONE);
        } else {
            isVideo.setVisibility(View.VISIBLE);
            textView6.setText(incompleted.getVideo_url());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (incompleted.getVideo_url() != null) {
                    // Only links containing "v=" or starting with the short youtu.be form open the
                    // player; a tap on any other link does nothing.
                    if (incompleted.getVideo_url().contains("v=")
                            || incompleted.getVideo_url().startsWith("https://youtu.be/")) {
                        String videoId = CommanFuncation.getVideoId(incompleted.getVideo_url());


                        startActivity(new Intent(IncompleteDtailActivity.this, YoutubePlayerActivity.class)
                                .putExtra("vId", videoId));


                    }
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeworkActivity.class)
                .putExtra("subject", getIntent().getSerializableExtra("subject"))
                .putExtra("title", getIntent().getStringExtra("title")));
        finish();
    }

    AlertDialog alertDialog;
    /**
     * Assigned in onCreate. Its visibility follows the status checks there.
     */
    LinearLayout captureImage;//canmra
    /**
     * Request codes let onActivityResult tell camera results from gallery results. Code 123, used
     * for the full-image viewer, is ignored there.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    private static int GALLARY_REQUESTS = 13;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // imageFilePath is set by createImageFile just before the camera starts. If it is
                // null, the user is told to use the gallery instead.
                if (imageFilePath != null) {
                    // The file path goes through a file Uri and RealPathUtil before compression,
                    // so both branches pass a resolved path to compressImage.
                    String path = Uri.fromFile(new File(imageFilePath)).getPath();
                    String filename = CommanFuncation.compressImage(this, RealPathUtil.getRealPath(this, Uri.fromFile(new File(path))));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filename)), null, options);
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
            // Gallery picks supply their image as data.getData(), so data must be non-null
            // whenever the result is OK.
            String filename = CommanFuncation.compressImage(this, RealPathUtil.getRealPath(this, data.getData()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filename)), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                uploadBitmap(bitmap);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String imageFilePath;

    /**
     * The name is "IMG_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds unique characters
     * before ".jpg", so two captures in the same second do not collide. The absolute path is kept
     * in imageFilePath for onActivityResult to read.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // Uses the app-specific pictures folder on external storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Shared request code for the three-permission request that onRequestPermissionsResult checks.
     */
    static final int STORAGE_PERMISSION = 11;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are re-checked only when all three results arrived and all were granted.
        if (requestCode == STORAGE_PERMISSION && grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // Runs again with is_camera still holding the dialog's choice, so once all permissions
            // are granted it goes straight on to setIntent.
            checkPermission();
        }
    }

    /**
     * Set by the selection dialog and read by setIntent to choose between the camera and the
     * gallery.
     */
    public boolean is_camera = false;

    /**
     * Starts the camera or the gallery picker, depending on is_camera. The result arrives in
     * onActivityResult under the matching request code.
     */
    public void setIntent() {
        if (is_camera) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Android M on, a FileProvider content Uri is passed, whose authority,
                // package name plus ".fileprovider", must match a provider declared for the app.
                // Older versions get a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
                } else {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // Gives the camera app read access to the output Uri.
                pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(pictureIntent, CAMERA_PIC_REQUEST);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GALLARY_REQUESTS);

        }
    }

    /**
     * Shows a cancelable dialog with camera and gallery choices. Each choice records is_camera,
     * then either starts the intent directly or checks permissions first, and closes the dialog.
     */
    public void SelectFile() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.dialog_selection, null);
        TextView image = dialog_layout.findViewById(R.id.image);
        TextView gallery = dialog_layout.findViewById(R.id.gallery);

        builder.setView(dialog_layout);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_camera = false;
                // Before Android M, permissions are granted at install, so the intent can start at
                // once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_camera = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setIntent();
                } else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * If any one of storage read, storage write or camera is missing, all three are requested
     * together. Only when all three are granted does setIntent run.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        ) {
            requestStoragePermission();
        } else {
            setIntent();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                STORAGE_PERMISSION);
    }

    /**
     * Sends the bitmap as a multipart POST with the auth key, the API key and a folder name. On
     * response code "1", the returned path is appended to studentList1, the counter is updated,
     * and a new pager adapter is built over the same list. Any other code shows the server's
     * message.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(IncompleteDtailActivity.this);

        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST,
                SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            // The response bytes are turned into text with the platform's default
                            // charset before being parsed as JSON.
                            JSONObject res = new JSONObject(new String(response.data));
                            String code = res.optString("code");
                            if (code.equalsIgnoreCase("1")) {
                                studentList1.add(res.optString("path"));
                                if (studentList1.size() > 0) {
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    if (studentList1.size() == 1) {
                                        pageNo.setVisibility(View.GONE);
                                    } else if (studentList1.size() >= 2) {
                                        pageNo.setVisibility(View.VISIBLE);
                                        pageNo.setText(getResources().getString(R.string.Pageno) + " "
                                                + 1 + " / " + studentList1.size());
                                    }

                                    sliding_pagerAdapter = new PagerAdapter(IncompleteDtailActivity.this, studentList1, new PagerAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            studentList1.remove(position);
                                            sliding_pagerAdapter.notifyDataSetChanged();
                                            if (studentList1.size() == 0) {
                                                ll_submitted_view.setVisibility(View.GONE);
                                            }
                                            if (studentList1.size() == 1) {
                                                pageNo.setVisibility(View.GONE);
                                            } else if (studentList1.size() >= 2) {
                                                pageNo.setVisibility(View.VISIBLE);
                                                pageNo.setText(getResources().getString(R.string.Pageno) + " "
                                                        + 1 + " / " + studentList1.size());
                                            }
                                        }

                                        @Override
                                        public void ShowFullImage(String imagePath) {
                                            Intent intent = new Intent(IncompleteDtailActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", imagePath);
                                            startActivityForResult(intent, 123);
                                        }

                                    });
                                    viewPager.setAdapter(sliding_pagerAdapter);

                                } else {
                                    String mess = res.getString("message");

                                    if (mess.contains("Unauthorized")) {
                                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                        Intent j = new Intent(IncompleteDtailActivity.this, LoginActivity.class);
                                        startActivity(j);
                                        finish();
                                    } else {
                                        // Refreshes the existing adapter, which must already have
                                        // been created by onCreate or an earlier upload.
                                        sliding_pagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Toast.makeText(IncompleteDtailActivity.this, "" + res.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                Log.e("GotError", "" + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The image travels as the "media" part, named image.jpeg.
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(IncompleteDtailActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.homework));
                return params;
            }
        };
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1f));

        // A new request queue is built for each upload instead of reusing one.
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.add(volleyMultipartRequest);

    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 for the multipart body.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Posts the homework id, check id, child id, status "2" and, when present, the comma-joined
     * image paths. Code "1" shows the message and goes back to HomeworkActivity. Any other code
     * only closes the progress dialog. Malformed JSON or a network error shows a message.
     */
    public void insertHomwork_student_side(final String images) {
        CommanFuncation.showProgress(this);
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = SharedPref.base_URL + SharedPref.insert_homework_check;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject json = new JSONObject(response);
                    if (json.optString("code").equals("1")) {
                        Toast.makeText(IncompleteDtailActivity.this, "" + json.optString("message"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(IncompleteDtailActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(IncompleteDtailActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(IncompleteDtailActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("homework_id", incompleted.getHomework_id());
                params.put("data_id", incompleted.getHomework_check_id());
                params.put("child_id", SharedPref.read(SharedPref.Child_id, ""));
                params.put("status", "2");
                if (images.length() > 0) {
                    params.put("media", images);
                }
                return params;
            }
        };
        // Allows 60 seconds per attempt with Volley's default retry count. Turning caching off and
        // clearing the cache keeps a stored response from standing in for the submission.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        queue.getCache().clear();
        queue.add(strReq);
    }

    @Override
    public void ShowFullImage(String imagePath) {
        Intent intent = new Intent(this, SeeFullImage.class);
        intent.putExtra("image_url", imagePath);
        startActivityForResult(intent, 123);
    }

    /**
     * Asks for only the two storage permissions under STORAGE_PERMISSION.
     * onRequestPermissionsResult acts only on three results, so granting these starts nothing by
     * itself.
     */
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION);
    }

    /**
     * Needs camera, storage write and storage read. If any is missing it requests them under code
     * 101, which onRequestPermissionsResult does not act on, so the user has to start again after
     * granting.
     */
    public void showCamera() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            checkCameraHardware(getApplicationContext());
        }
    }

    /**
     * Reports whether the device has a camera, and starts the capture intent only when it does.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            dispatchTakeImageIntent();
            // this device has a camera
            return true;
        } else {
            return false;
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                },
                101);
    }

    /**
     * True when external storage reports the mounted state.
     */
    public static boolean isSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Delegates to setIntent, so whether the camera or the gallery opens still depends on
     * is_camera.
     */
    private void dispatchTakeImageIntent() {
        setIntent();
    }
}
