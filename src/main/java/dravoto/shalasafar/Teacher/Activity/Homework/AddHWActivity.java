/*
 * Lets a teacher write a homework entry (title, description, due date, optional video link) and
 * attach photos before posting it to the server. Each photo is taken with the camera or picked
 * from the gallery, compressed, decoded and uploaded at once as a multipart request; the server
 * path it returns is appended to imageList, which backs a ViewPager preview with a page counter.
 * On submit the fields are validated, the stored paths are joined with commas and sent with the
 * ids read from SharedPref in a form POST. The choice between camera and gallery is kept in
 * is_camera, which the picker dialog sets before the permission check, the permission callback and
 * setIntent read it. The camera's output file path is held in imageFilePath from the moment the
 * file is created until the camera result returns. Leaving the screen, by back or after a
 * successful insert, restarts HomeworkActivity with the extras this screen received.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.ModelData.MyMenu;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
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
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHWActivity extends AppCompatActivity {


    ImageView iv_back;

    RecyclerView recyclerView;
    /**
     * Server paths of the uploaded images, in upload order; it is shared by the pager adapter, the
     * page counter and the submit handler, so a removal from the pager changes what gets
     * submitted.
     */
    List<String> imageList = new ArrayList<>();
    LinearLayout submit, captureImage, ll_submitted_view;
    boolean isFirst = true;
    TextView subjectname, title;
    TextView editText3;
    EditText editText1, editText2, edittext4;
    /**
     * Due date in year-month-day form for the server; it is set only by the OK button of the date
     * dialog, at the same time as the visible day-month-year text.
     */
    String Selecteddate = null;
    private DatePickerDialog dDatePickerDialog;
    TextView pageNo;
    ViewPager viewPager;
    PagerAdapter sliding_pagerAdapter;
    /**
     * STORAGE_PERMISSION (11) and GALLARY_REQUESTS (13) must stay different from this value and
     * from each other.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    AlertDialog alertDialog;
    /**
     * True when the camera option was chosen; setIntent and onRequestPermissionsResult read it, so
     * it must be set before checkPermission runs.
     */
    public boolean is_camera = false;
    /**
     * Absolute path of the file the camera is told to write to; createImageFile sets it and the
     * camera branch of onActivityResult reads it.
     */
    public String imageFilePath;
    private static int GALLARY_REQUESTS = 13;
    static final int STORAGE_PERMISSION = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view is created so the window can't be captured in
        // screenshots and shows blank in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_homework);
        // Runs before any handler below reads values from SharedPref.
        SharedPref.init(this);
        CommanFuncation.addActivities("AddHWActivity",this);
        viewPager = findViewById(R.id.viewpager);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        captureImage = findViewById(R.id.captureImage);
        subjectname = findViewById(R.id.subjectname);
        title = findViewById(R.id.title);
        editText1 = findViewById(R.id.edittext1);
        editText2 = findViewById(R.id.edittext2);
        editText3 = findViewById(R.id.edittext3);
        edittext4 = findViewById(R.id.edittext4);
        edittext4.setSelected(true);
        submit = findViewById(R.id.submit);
        pageNo = findViewById(R.id.pageNo);


        // The subject name comes from the launching intent and is also forwarded back to
        // HomeworkActivity in onBackPressed.
        subjectname.setText(getIntent().getStringExtra("subject"));
        ll_submitted_view.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SelectDate(editText3);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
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
                // getValidation only lets the request go out when title, description and the date
                // field all have text; the video link in edittext4 may be empty.
                if (getValidation()) {
                    // With two uploaded paths "a.jpg" and "b.jpg" this becomes "a.jpg,b.jpg"; with
                    // none it stays empty, and insert_Homwork then leaves the media parameter out.
                    String images = "";
                    if (imageList.size() > 0)
                        images = TextUtils.join(",", imageList);

                    insert_Homwork(editText1.getText().toString(),
                            editText2.getText().toString(),
                            Selecteddate, images,
                            edittext4.getText().toString());
                }
            }
        });

        // Horizontal layout for the RecyclerView; the image previews themselves are shown through
        // the ViewPager and PagerAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (imageList.size() > 0) {
            ll_submitted_view.setVisibility(View.VISIBLE);
            // Builds the preview pager over the shared imageList; uploadBitmap wires up the same
            // kind of adapter again after each successful upload.
            sliding_pagerAdapter = new PagerAdapter(this, imageList, new PagerAdapter.Callback() {
                @Override
                public void remove(int position) {
                    imageList.remove(position);
                    sliding_pagerAdapter.notifyDataSetChanged();
                    if (imageList.size() == 0) {
                        ll_submitted_view.setVisibility(View.GONE);
                    }
                        if (imageList.size() > 1) {
                            pageNo.setVisibility(View.VISIBLE);
                        } else {
                            pageNo.setVisibility(View.VISIBLE);
                        }

                }

                @Override
                public void ShowFullImage(String imagePath) {
                    Intent intent = new Intent(AddHWActivity.this, SeeFullImage.class);
                    intent.putExtra("image_url", imagePath);
                    // Opens the full-size viewer with request code 123; its result reaches
                    // onActivityResult, matches neither picker code and goes only to the super
                    // call.
                    startActivityForResult(intent, 123);
                }

            });
            viewPager.setAdapter(sliding_pagerAdapter);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page to a one-based counter: with three images,
                // selecting position 0 shows the Pageno string followed by "1 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Stays null when the compressed file can't be opened or decoded, and in that case nothing
        // is uploaded.
        Bitmap bitmap = null;
        // In this branch the intent data is ignored, since the image lives at imageFilePath.
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The camera was given EXTRA_OUTPUT, so the photo is written to imageFilePath
                // rather than returned in the intent; a null path means createImageFile never ran
                // for this instance.
                if (imageFilePath != null) {

                    // The image is compressed first and the returned path is then decoded, so the
                    // upload uses the compressed file and not the raw photo.
                    String path = CommanFuncation.compressImage(AddHWActivity.this, RealPathUtil.getRealPath(AddHWActivity.this, Uri.fromFile(new File(imageFilePath))));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A null bitmap means the decode failed, and the upload is skipped without a
                    // message.
                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == GALLARY_REQUESTS) {
            if (resultCode == RESULT_OK) {
                // For ACTION_PICK the chosen image comes back as a content URI, which RealPathUtil
                // turns into a file path before compression.
                Uri uri = data.getData();
                String path = CommanFuncation.compressImage(AddHWActivity.this, RealPathUtil.getRealPath(AddHWActivity.this, uri));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    uploadBitmap(bitmap);
                }
            }

        }
        // Called for every request code, including 123 from the full-image viewer.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the storage and camera permissions.
     */
    private void requestStoragePermission() {

        // All three permissions are asked for in one dialog under request code STORAGE_PERMISSION,
        // so onRequestPermissionsResult receives their results in this order: read, write, camera.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION);

    }

    /**
     * createTempFile adds a unique part between the "IMG_<timestamp>_" prefix and ".jpg", so two
     * photos taken in the same second still get different files in the app's own pictures
     * directory; the path is saved before the camera is launched.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Launches the picker at once only when read storage, write storage and camera are all
     * granted; if any one is missing, all three are requested and the flow goes on in
     * onRequestPermissionsResult.
     */
    public void checkPermission() {
        int readInternetPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeInternetPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (readInternetPermission == PackageManager.PERMISSION_GRANTED &&
                writeInternetPermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED
        ) {
            setIntent();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION) {
            // Goes on only when three results came back, read storage (index 0) was granted, and,
            // for the camera, the camera permission (index 2) too; the write result at index 1 is
            // not checked, and a denial just leaves the screen as it was.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (!is_camera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                setIntent();

            }
        }
    }

    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(this);
        // Multipart POST: getParams supplies the form fields and getByteData the JPEG bytes under
        // the "media" part; the response body is read as JSON from the raw bytes.
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            // The code is read with optString, so a missing "code" gives an empty
                            // string and falls through to the message checks below.
                            if (jsonObject.optString("code").equalsIgnoreCase("1")) {

                                imageList.add(jsonObject.optString("path"));

                                // The page counter depends on the count after the add: with 1
                                // image it is hidden, with 2 it shows "1 / 2", matching the first
                                // page of the rebuilt adapter.
                                if (imageList.size() > 0) {
                                    if (imageList.size() == 1) {
                                        pageNo.setVisibility(View.GONE);
                                    } else if (imageList.size() >= 2) {
                                        pageNo.setVisibility(View.VISIBLE);
                                        pageNo.setText(getResources().getString(R.string.Pageno) + " " + 1 + " / " + imageList.size());
                                    }
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A new adapter is built over the same list after every
                                    // upload, so setAdapter below shows the first page again.
                                    sliding_pagerAdapter = new PagerAdapter(AddHWActivity.this, imageList, new PagerAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            imageList.remove(position);
                                            sliding_pagerAdapter.notifyDataSetChanged();

                                            if (imageList.size() == 0) {
                                                ll_submitted_view.setVisibility(View.GONE);
                                            }
                                            // After a removal, 0 images hides the whole preview
                                            // block, 1 hides the counter, and 2 or more resets the
                                            // counter text to page 1 of the new size.
                                            if (imageList.size() == 1) {
                                                pageNo.setVisibility(View.GONE);
                                            } else if (imageList.size() >= 2) {
                                                pageNo.setVisibility(View.VISIBLE);
                                                pageNo.setText(getResources().getString(R.string.Pageno) + " " + 1 + " / " + imageList.size());
                                            }


                                        }

                                        @Override
                                        public void ShowFullImage(String imagePath) {
                                            Intent intent = new Intent(AddHWActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", imagePath);
                                            startActivityForResult(intent, 123);
                                        }
                                    });
                                    viewPager.setAdapter(sliding_pagerAdapter);
                                } else {
                                    sliding_pagerAdapter.notifyDataSetChanged();
                                }

                            } else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // An unauthorized reply logs the user out in SharedPref, opens the
                                // login screen and closes this one; getString throws if "message"
                                // is absent, which lands in the JSONException handler.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                                Intent intent = new Intent(AddHWActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed on both network failure and bad JSON, so it is
                // never left open after a finished request.
                CommanFuncation.dismissProgress();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("GotError", "" + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Credentials are read on each call; the folder field uses the homework string
                // resource to tell the server where to store the file.
                params.put("auth_key", SharedPref.getStringValue(AddHWActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.homework));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The bitmap is encoded on the fly when Volley asks for the body and is sent as a
                // file named "image.jpeg".
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier; a new RequestQueue is created for each upload.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(volleyMultipartRequest);
    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Re-encodes as JPEG at quality 100, the highest Bitmap.compress accepts, so the bytes may
        // be larger than the compressed file they came from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Posts a new homework entry; board, medium, standard, subject and user ids come from
     * SharedPref, not from this screen, and a reply with code "1" shows the server message and
     * returns to the homework list through onBackPressed.
     */
    public void insert_Homwork(final String title,
                               final String desc,
                               final String date,
                               final String images,
                               final String video_url) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert_homework,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optString("code").equals("1")) {
                                Toast.makeText(AddHWActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(AddHWActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("user_id", SharedPref.read(SharedPref.USER_ID, ""));
                // The media field is only added when at least one image was uploaded, so a
                // homework without images has no media key at all.
                if (images.length() > 0)
                    params.put("media", images);
                params.put("description", desc);
                params.put("title", title);
                params.put("submit_date", date);
                // video_url is always present in the request, as an empty string when the field
                // was left blank.
                if (video_url.length() == 0) {
                    params.put("video_url", "");
                } else
                    params.put("video_url", video_url);
                return params;

            }

        };

        // 60000 ms gives each attempt up to 60 seconds before Volley retries with its default
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Caching is turned off for this request and the queue's cache is cleared before it is
        // added, so no stored response is reused.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // The subject, print_date and date extras received on launch are forwarded so the homework
        // list reopens in the same state, and finish() then removes this screen from the back
        // stack.
        startActivity(new Intent(AddHWActivity.this, HomeworkActivity.class).putExtra("subject", getIntent().getStringExtra("subject")).putExtra("print_date", getIntent().getStringExtra("print_date")).putExtra("date", getIntent().getStringExtra("date")));
        finish();
    }


    /**
     * Shows a date dialog set to today; the dialog gets no date listener, and the custom OK button
     * reads the picker itself.
     */
    public void SelectDate(final TextView date) throws ParseException {
        final Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);

        try {
            // Any exception while building or showing the dialog is caught and ignored below, so
            // the declared ParseException is never thrown from here.
            dDatePickerDialog = new DatePickerDialog(AddHWActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, mYear, mMonth, mDay);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months are zero-based, so 1 is added: a month index of 2 becomes
                    // 3 and is padded to "03".
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int Day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String date1 = "";
                    String month1 = "";
                    // Day and month are padded to two digits: day 7 becomes "07", day 15 stays
                    // "15".
                    if (Day > 9)
                        date1 = "" + Day;
                    else {
                        date1 = "0" + Day;
                    }
                    if (month > 9)
                        month1 = "" + month;
                    else
                        month1 = "0" + month;
                    date.setText(date1 + "-" + month1 + "-" + year);
                    // The same pick gives "07-03-" plus the year in the visible field and the year
                    // followed by "-03-07" for the server.
                    Selecteddate = year + "-" + month1 + "-" + date1;
                }
            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dDatePickerDialog.dismiss();
                }
            });
            dDatePickerDialog.show();
        } catch (Exception e) {
        }


    }


    /**
     * Checks title, description and date in that order; the first empty one gets an error message
     * and focus, and true is returned only when all three have text.
     */
    public boolean getValidation() {
        if (editText1.getText().toString().length() == 0 || TextUtils.isEmpty(editText1.getText().toString())) {
            editText1.setError(getResources().getString(R.string.etitle));
            editText1.requestFocus();
        } else if (editText2.getText().toString().length() == 0 || TextUtils.isEmpty(editText2.getText().toString())) {
            editText2.setError(getResources().getString(R.string.edesc));
            editText2.requestFocus();
        } else if (editText3.getText().toString().length() == 0 || TextUtils.isEmpty(editText3.getText().toString())) {
            editText3.setError(getResources().getString(R.string.sedate));
            editText3.requestFocus();
        } else {
            return true;
        }
        return false;
    }


    /**
     * Posts changes to an existing entry named by data_id with the same ids and fields as
     * insert_Homwork; unlike insert, media is always sent even when empty, no video link is sent,
     * and success only shows the server message.
     */
    public void update_Homwork(final String data_id, final String title, final String desc, final String date, final String images) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_homework,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optString("code").equals("1")) {
                                Toast.makeText(AddHWActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(AddHWActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("data_id", data_id);
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("user_id", SharedPref.read(SharedPref.USER_ID, ""));
                // The images argument is expected as a comma-joined list of paths, the same shape
                // the submit handler builds.
                params.put("media", images);
                params.put("description", desc);
                params.put("title", title);
                params.put("submit_date", date);
                return params;

            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Sends only the credentials and data_id to the delete endpoint; a reply with code "1" has its
     * "result" array turned into a MyMenu list.
     */
    public void delete_Homwork(final String data_id) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.delete_homework,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws when "code" is missing, which shows the JSON error
                            // toast through the catch below.
                            if (jsonObject.getString("code").equals("1")) {

                                Gson gson = new Gson();
                                // The TypeToken subclass keeps the generic List<MyMenu> type at
                                // runtime so Gson can build list elements of the right class.
                                Type listType = new TypeToken<List<MyMenu>>() {
                                }.getType();
                                List<MyMenu> myMenuList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);

                            }

                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(AddHWActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("data_id", data_id);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Same request shape as delete_Homwork, but sent to the get endpoint; on code "1" the "result"
     * array is turned into a MyMenu list.
     */
    public void get_Homwork(final String data_id) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.get_homework,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("code").equals("1")) {

                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<MyMenu>>() {
                                }.getType();
                                List<MyMenu> myMenuList = gson.fromJson(jsonObject.optJSONArray("result").toString(), listType);

                            }

                        } catch (JSONException e) {
                            CommanFuncation.dismissProgress();
                            CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.jsonerror), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddHWActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("auth_key", SharedPref.getStringValue(AddHWActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("data_id", data_id);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Launches the camera or the gallery picker depending on is_camera; by this point the
     * permissions have been granted or the device is below API 23.
     */
    public void setIntent() {
        Intent intent = null;
        if (is_camera) {
            File photoFile = null;
            try {
                // If the file can't be created the error is ignored, photoFile stays null and no
                // camera is launched.
                photoFile = createImageFile();
            } catch (IOException ignored) {
            }

            if (photoFile != null) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // On API 23 and above the file is shared through a FileProvider with the authority
                // "<package>.fileprovider", which must match the provider declared for the app;
                // older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AddHWActivity.this,
                            getPackageName() + ".fileprovider",
                            photoFile));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                }
                // Lets the camera app access the URI passed in EXTRA_OUTPUT.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_PIC_REQUEST);
            }
        } else {
            // ACTION_PICK on the external images collection returns the chosen image's URI in the
            // result data.
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, GALLARY_REQUESTS);
        }

    }


    /**
     * Shows a dialog with camera and gallery options; each option records the choice in is_camera,
     * starts the permission-aware launch and closes the dialog.
     */
    public void SelectFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddHWActivity.this, R.style.CustomDialog);

        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_selection, null);
        TextView image = customLayout.findViewById(R.id.image);
        TextView gallery = customLayout.findViewById(R.id.gallery);
        builder.setView(customLayout);

        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_camera = false;
                // Runtime permissions start at API 23, so older devices launch the picker directly
                // without checkPermission.
                if (android.os.Build.VERSION.SDK_INT < 23) {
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
                if (android.os.Build.VERSION.SDK_INT < 23) {
                    setIntent();
                } else {

                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });

    }
}
