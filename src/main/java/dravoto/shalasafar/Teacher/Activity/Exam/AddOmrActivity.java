/*
 * Collects the answer key and the question paper for an OMR exam, then posts everything to the
 * insert_exam_paper endpoint. The exam details (title, timing, question count, marks) arrive as
 * intent extras. The paper is attached either as photos from the camera or gallery, or as one PDF.
 * Each attachment is uploaded at once as a multipart request to image_upload, and only the server
 * path it returns is kept in imageList. Attaching runs SelectFile, then a permission check, then
 * setIntent or the PDF picker, then onActivityResult, then uploadBitmap or uploadPDF. Submitting
 * runs getValidation over OmrAdapter's static values and then insert_exam_paper; going back
 * returns the details to AddExamActivity.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Teacher.Adapter.ImageAdapter;
import dravoto.shalasafar.Teacher.Adapter.OmrAdapter;
import dravoto.shalasafar.Teacher.Model.VolleyMultipartRequest;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.RealPathUtil;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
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

public class AddOmrActivity extends AppCompatActivity {

    /**
     * recyclerView shows the OMR answer rows and recyclerView1 shows a horizontal strip of
     * uploaded image thumbnails.
     */
    RecyclerView recyclerView, recyclerView1;
    OmrAdapter omrAdapter;
    ImageAdapter imageAdapter;
    CardView add_exam;
    /**
     * Queue used only by uploadPDF; it is replaced with a new queue on every PDF upload.
     */
    private RequestQueue rQueue;
    LinearLayout uploadPdf;
    TextView filename;
        /**
         * Tapping this opens the dialog that chooses between camera, gallery and PDF.
         */
        RelativeLayout SelectFile;
  /**
   * Kept as a field so the click listeners created inside SelectFile can dismiss the dialog they
   * belong to.
   */
  AlertDialog alertDialog;
    /**
     * The two codes tell onRequestPermissionsResult which request came back: 11 asks for storage
     * plus camera for images, 12 asks for storage alone for the PDF picker.
     */
    static final int STORAGE_PERMISSION = 11;
    static final int STORAGE_PERMISSION1 = 12;
    /**
     * Exam details copied from the launching intent; all are forwarded to the server and back to
     * AddExamActivity. answers is filled in by getValidation just before submit.
     */
    String title, time, total, total_marks, date, stime, per_q_marks, answers;
    /**
     * Set by the dialog buttons before the permission flow starts, so that setIntent and
     * onRequestPermissionsResult know whether the camera or the gallery was requested.
     */
    boolean isCamera = false;
    /**
     * Holds the picked PDF's URI string at first and then the server path once the upload
     * succeeds.
     */
    String FilePath = "";
    /**
     * Server paths returned by the upload endpoint, in upload order. The dialog reads it to allow
     * either several images or exactly one PDF, never both. It is comma-joined into the media
     * parameter on submit.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * Sent unchanged as the exam_type parameter; nothing on this screen changes it.
     */
    String exam_type = "1";
    LinearLayout ll_submitted_view;
    /**
     * Request codes for startActivityForResult. onActivityResult matches on these, and code 123
     * comes back from the full-image viewer.
     */
    public static final int PDF_PIC_REQUEST = 3;
    public static final int GALLERY_PIC_REQUEST = 2;
    public static final int CAMERA_PIC_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots and display on non-secure screens. It is set before the
        // content view is created so the flag covers the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_omr_a);
        // A missing extra leaves the field null; total is parsed as an integer below, so a missing
        // or non-numeric total throws NumberFormatException here.
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        total = getIntent().getStringExtra("total");
        total_marks = getIntent().getStringExtra("total_marks");
        date = getIntent().getStringExtra("date");
        stime = getIntent().getStringExtra("stime");
        per_q_marks = getIntent().getStringExtra("per_q_marks");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView1 = findViewById(R.id.recyclerView1);
        add_exam = findViewById(R.id.add_exam);
        ll_submitted_view = findViewById(R.id.ll_submitted_view);
        // The thumbnail section starts hidden and is shown only after the first image upload
        // succeeds.
        ll_submitted_view.setVisibility(View.GONE);
        uploadPdf = findViewById(R.id.uploadPdf);
        filename = findViewById(R.id.filename);
        // Selecting the TextView lets a marquee ellipsize scroll the long, comma-joined path text,
        // if the layout configures one.
        filename.setSelected(true);
        SelectFile = findViewById(R.id.SelectFile);

        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The on-screen back arrow runs the same onBackPressed override, so it also hands the exam
        // details back to AddExamActivity.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        // The parsed question count goes to OmrAdapter; getValidation later checks that exactly
        // this many answers were entered.
        omrAdapter = new OmrAdapter(AddOmrActivity.this, Integer.parseInt(total), false);
        recyclerView.setAdapter(omrAdapter);

        add_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every answer is filled, the answer count matches total,
                // and at least one attachment has been uploaded.
                if (getValidation()) {
                    String exam_from = "";
                    // The server receives start date and start time as one space-separated value,
                    // e.g. a date and time joined into "date stime".
                    exam_from = date + " " + stime;
                    // Uploaded paths are comma-joined, e.g. ["a.jpeg","b.jpeg"] becomes
                    // "a.jpeg,b.jpeg". Validation has already ensured the list is not empty.
                    String images = TextUtils.join(",", imageList);
                    if (imageList.size() > 0) {
                        images = TextUtils.join(",", imageList);

                    }
                     insert_exam_paper(title, time, total, total_marks, exam_type, images, per_q_marks, answers, exam_from);

                }


            }
        });
        SelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFile();
            }
        });
    }

    /**
     * Returns false as soon as any entry equals "0", which this screen treats as an unanswered
     * question; an empty list returns true.
     */
    public boolean checkfornull(List<String> li) {
        for (int i = 0; i < li.size(); i++) {
            if (li.get(i).equals("0")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds a fresh chooser dialog on each call and overwrites alertDialog, so each button closes
     * the dialog that was just shown.
     */
    public void SelectFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddOmrActivity.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_choose_file, null);
        TextView image = dialogLayout.findViewById(R.id.image);
        TextView pdf = dialogLayout.findViewById(R.id.pdf);
        TextView gallery = dialogLayout.findViewById(R.id.gallery);
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gallery is allowed when nothing is uploaded yet or when no uploaded path
                // contains ".pdf"; mixing images with a PDF only shows image_pdf_error.
                isCamera = false;

                if (imageList.size() > 0) {
                    if (!TextUtils.join(",", imageList).contains(".pdf")) {
                        // Runtime permissions exist only from API 23, so older devices go straight
                        // to the picker.
                        if (Build.VERSION.SDK_INT < 23) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(AddOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } else if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT < 23) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Camera follows the same image-only rule as the gallery; isCamera=true makes
                // setIntent launch the capture intent.
                isCamera = true;
                if (imageList.size() > 0) {
                    if (!TextUtils.join(",", imageList).contains(".pdf")) {
                        if (Build.VERSION.SDK_INT < 23) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(AddOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } else if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT < 23) {
                        setIntent();
                    } else {
                        checkPermission();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
        pdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A PDF may be picked only while the list is empty, because a paper is either one
                // PDF or a set of images.
                if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Both storage permissions are needed here. If either is missing,
                        // requestStoragePermission1 asks with code 12 and
                        // onRequestPermissionsResult opens the picker once the grant arrives.
                        if (ActivityCompat.checkSelfPermission(AddOmrActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(AddOmrActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/pdf");
                            startActivityForResult(intent, PDF_PIC_REQUEST);
                        } else {
                            requestStoragePermission1();
                        }
                        alertDialog.dismiss();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, PDF_PIC_REQUEST);
                    }
                    alertDialog.dismiss();
                } else if (imageList.size() > 0) {
                    // With attachments already present, the toast depends on their type: jpeg or
                    // jpg paths give image_pdf_error, otherwise a PDF is already there and
                    // more_pdf_error is shown.
                    if (TextUtils.join(",", imageList).contains(".jpeg") || TextUtils.join(",", imageList).contains(".jpg")) {
                        Toast.makeText(AddOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddOmrActivity.this, getResources().getString(R.string.more_pdf_error), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Absolute path of the temp file the camera writes into. createImageFile sets it, and the
     * CAMERA_PIC_REQUEST branch of onActivityResult reads it back.
     */
    public String imageFilePath;

    /**
     * Launches either the camera with a pre-created output file or the gallery picker; the choice
     * comes from isCamera, set by the dialog.
     */
    public void setIntent() {
        if (isCamera) {
            File pictureFile = null;
            try {
                // If the temp file cannot be created, the exception is swallowed, pictureFile
                // stays null and no camera intent is started.
                pictureFile = createImageFile();
            } catch (IOException ex) {
            }
            if (pictureFile != null) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(AddOmrActivity.this,
                            getPackageName() + ".fileprovider",
                            pictureFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    Uri photoURI = Uri.fromFile(pictureFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                // Lets the camera app use the content URI it was given for EXTRA_OUTPUT.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
            }
        } else {
            // ACTION_PICK on the external images collection returns the chosen image's content URI
            // in data.getData().
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GALLERY_PIC_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        Uri selectedImage = null;
        // For camera results data may carry no URI because the photo was written to EXTRA_OUTPUT,
        // so the file is found again through imageFilePath.
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (imageFilePath != null) {
                    File file = new File(imageFilePath);
                    Uri uri = Uri.fromFile(file);
                    selectedImage = uri;
                    // The path is resolved to a file path and passed to compressImage, which
                    // returns the path of the file then decoded. Decoding to ARGB_8888 keeps full
                    // colour before uploadBitmap re-encodes it as JPEG.
                    String path = RealPathUtil.getRealPath(this, selectedImage);
                    String imgFile = CommanFuncation.compressImage(AddOmrActivity.this, path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(imgFile)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                      // A failed decode gives null, either from a missing file or an unreadable
                      // image; the upload is skipped and imagealert is shown.
                      if (bitmap != null) {
                          uploadBitmap(bitmap);
                      } else {
                          Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                      }

                } else {
                    Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode != 123) {
            if (requestCode == PDF_PIC_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // The URI string is shown as a placeholder; after a successful upload it is
                    // replaced by the server path.
                    Uri selectedPdf = data.getData();
                    String uriString = selectedPdf.toString();
                    File myFile = new File(uriString);
                    String path = myFile.getAbsolutePath();
                    FilePath = path;
                    filename.setText(path);
                    uploadPDF(selectedPdf);

                }
            } else if (requestCode == GALLERY_PIC_REQUEST) {

                if (resultCode == RESULT_OK) {
                    selectedImage = data.getData();
                    String path = RealPathUtil.getRealPath(this, selectedImage);
                    String imgFile = CommanFuncation.compressImage(AddOmrActivity.this, path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(imgFile)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        // Calling super last still lets fragments receive results for their own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole PDF into memory, then sends it as the multipart part "media" with the fixed
     * file name "image.pdf". The folder parameter puts it with other exam papers.
     */
    private void uploadPDF(Uri uri) {
        CommanFuncation.showProgress(this);
        rQueue = Volley.newRequestQueue(this);
        try {
            InputStream iStream = getContentResolver().openInputStream(uri);
            final byte[] inputData = getBytes(iStream);
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            CommanFuncation.dismissProgress();
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                if (obj.optString("code").equalsIgnoreCase("1")) {
                                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Only the returned server path is kept. This branch sets
                                    // filename but, unlike uploadBitmap, leaves the thumbnail
                                    // strip untouched.
                                    imageList.add(obj.optString("path"));
                                    FilePath = obj.optString("path");
                                  filename.setText(obj.optString("path"));

                                } else {
                                    // Two toasts appear: the server's message, then a generic
                                    // upload failure text.
                                    Toast.makeText(AddOmrActivity.this, "" + obj.optString("message"), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The progress indicator is dismissed on both success and error, so
                            // the UI is not left blocked.
                            CommanFuncation.dismissProgress();
                            Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_key", SharedPref.getStringValue(AddOmrActivity.this, "auth_key", ""));
                    params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                    params.put("folder", getResources().getString(R.string.exam_paper));
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("media", new DataPart("image" + ".pdf", inputData));
                    return params;
                }
            };
            // Volley's default retry count and backoff are kept and the initial timeout is set to
            // 0.
            volleyMultipartRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            0,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //adding the request to volley
            rQueue.add(volleyMultipartRequest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1. A 2500-byte
     * PDF is read as 1024 + 1024 + 452 bytes.
     */
    public byte[] getBytes(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public boolean getValidation() {
        // answers is built here as a side effect, so insert_exam_paper sends the same string that
        // was validated.
        answers = TextUtils.join(",", OmrAdapter.values);
        if (!checkfornull(OmrAdapter.values)) {
            Toast.makeText(this, getResources().getString(R.string.checkans), Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.parseInt(total) != Arrays.asList(answers.split(",")).size()) {

            Toast.makeText(this, getResources().getString(R.string.emissmatch2), Toast.LENGTH_SHORT).show();
            return false;
        } else if (imageList.size() <= 0) {
            // An error icon on the chooseFile label is the only feedback for a missing attachment;
            // no toast is shown.
            TextView chooseFile = (TextView) findViewById(R.id.chooseFile);
            chooseFile.setError(getResources().getString(R.string.image_or_pdf));
            chooseFile.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the full exam to insert_exam_paper, together with the board, medium, standard, subject
     * and user ids kept in SharedPref. A success code of "1" opens AllExamActivity and closes this
     * screen.
     */
    public void insert_exam_paper(final String title, final String time, final String total, final String total_marks, final String exam_type, final String images, final String per_q_marks, final String ans, final String date_time) {
        CommanFuncation.showProgress(this);
        RequestQueue requestQueue = Volley.newRequestQueue(AddOmrActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.insert_exam_paper, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.optString("code").equals("1")) {

                        Toast.makeText(AddOmrActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        AddOmrActivity.this.startActivity(new Intent(AddOmrActivity.this, AllExamActivity.class));
                        finish();
                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent intent = new Intent(AddOmrActivity.this, LoginActivity.class);
                        AddOmrActivity.this.startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AddOmrActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(AddOmrActivity.this, getResources().getString(R.string.jsonerror), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(AddOmrActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AddOmrActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("total_question", total);
                params.put("title", title);
                params.put("exam_type", exam_type);
                params.put("total_marks", total_marks);
                params.put("exam_from", date_time);
                params.put("etime", time);
                params.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                params.put("per_question_mark", per_q_marks);
                params.put("ans_box", ans);

                // media is added only when there is at least one path, so an empty string is never
                // sent for it.
                if (images.length() > 0) {
                    params.put("media", images);

                }
                return params;
            }
        };
        // Each attempt waits up to 60000 ms (60 s) before Volley's default retry count and backoff
        // apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Disabling the cache and clearing the queue's cache makes this POST always reach the
        // server instead of being answered from a stored response.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * createTempFile adds a unique suffix between the prefix and ".jpeg", e.g.
     * IMG_<timestamp>_<digits>.jpeg in the app's private Pictures folder. Storing the path in
     * imageFilePath is the side effect the camera result needs.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }


    /**
     * Read storage, write storage and camera are all required before either picker opens, even for
     * the gallery. If any is missing, all three are requested and onRequestPermissionsResult
     * resumes the flow.
     */
    public void checkPermission() {

        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            //If permission is granted, open the camera or gallery
            setIntent();
        } else {
            //If permission is not granted, ask for it
            requestStoragePermission();
        }
    }

    //Requesting permission
    private void requestStoragePermission() {
        // Code 11 returns three results in the order read, write, camera;
        // onRequestPermissionsResult checks index 0 and index 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION);
    }
    private void requestStoragePermission1() {
        // Code 12 returns two results (read, write), which is what the length-2 check in
        // onRequestPermissionsResult expects.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION1);
    }
    //This method will be called when the user will tap on allow
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        switch (requestCode) {
            // Needs all three results and read storage granted; camera must be granted only when
            // the camera was chosen. With the gallery, a denied camera still opens the picker.
            case STORAGE_PERMISSION:
                //If permission is granted

                if ((grantResults.length == 3) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (!isCamera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    setIntent();
                }
            // The case above has no break, so control also reaches here; the length check of 2
            // keeps a three-result grant from also opening the PDF picker.
            case STORAGE_PERMISSION1:
                //If permission is granted

                if ((grantResults.length == 2) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, PDF_PIC_REQUEST);

                }
        }
    }

    /**
     * Uploads one image as the multipart part "media" named "image.jpeg". On success the server
     * path is added to imageList and the thumbnail strip is rebuilt with a new ImageAdapter.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(AddOmrActivity.this);
        //our custom volley request
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.optString("code").equalsIgnoreCase("1")) {
                                // Each successful upload adds one path, so several images build up
                                // until the user removes them.
                                imageList.add(obj.optString("path"));
                                filename.setText(TextUtils.join(",", imageList));
                                if (imageList.size() > 0) {
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every upload. Its callbacks change
                                    // imageList itself, so the thumbnails, filename and later
                                    // submit data stay in step.
                                    imageAdapter = new ImageAdapter(AddOmrActivity.this, imageList, new ImageAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            // Removes by adapter position, which matches the index
                                            // in imageList because the adapter was given this
                                            // list. The thumbnail strip is hidden again when the
                                            // last image is removed.
                                            imageList.remove(position);
                                            imageAdapter.notifyDataSetChanged();
                                            filename.setText(TextUtils.join(",", imageList));
                                            if (imageList.size() == 0) {
                                                ll_submitted_view.setVisibility(View.GONE);
                                            } else {
                                                ll_submitted_view.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void ShowFullImage(String image_url) {
                                            Intent intent = new Intent(AddOmrActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", image_url);
                                            // Request code 123 is skipped in onActivityResult, so
                                            // returning from the viewer changes nothing here.
                                            startActivityForResult(intent, 123);

                                        }
                                    });
                                    recyclerView1.setAdapter(imageAdapter);
                                } else {
                                    imageAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(AddOmrActivity.this, "" + obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response body that is not JSON counts as a failed upload.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, ImageRequest.DataPart> getByteData() {
                Map<String, ImageRequest.DataPart> params = new HashMap<>();

                // The bitmap is encoded to JPEG only when Volley asks for the body, while the
                // request is being sent.
                params.put("media", new DataPart("image" + ".jpeg", getFileDataFromDrawable(bitmap)));


                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", SharedPref.getStringValue(AddOmrActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.exam_paper));
                return params;
            }
        };
        volleyMultipartRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        0,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(AddOmrActivity.this);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, the highest quality setting, so the uploaded
     * bytes can be larger than the compressed file that was decoded.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onBackPressed() {
        // Starts AddExamActivity again with the current details instead of just returning.
        // isIntent "0" is passed with them, while the answers and uploaded attachments are not
        // passed back.
        Intent intent = new Intent(this, AddExamActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("time", time);
        intent.putExtra("total", total);
        intent.putExtra("total_marks", total_marks);
        try {
            // The date is converted back through EditxamActivity.convertformat; if it cannot be
            // parsed the exception is printed and the date extra is left out.
            intent.putExtra("date", EditxamActivity.convertformat(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        intent.putExtra("stime", stime);
        intent.putExtra("per_q_marks", per_q_marks);
        intent.putExtra("isIntent", "0");

        startActivity(intent);
        // finish() removes this screen, so back navigation does not return to it.
        finish();
    }
}
