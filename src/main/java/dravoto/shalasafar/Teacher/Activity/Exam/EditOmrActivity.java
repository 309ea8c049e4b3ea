/*
 * Lets a teacher edit an existing exam's question paper and answers, then posts the update to the
 * server. Launch extras and the serialized exam fill the fields, and the exam's comma-separated
 * file paths and answer box are split into lists. An OmrAdapter sized by the question count
 * collects the chosen answers. Media are added through a chooser dialog that leads to a permission
 * check and then the camera, gallery or PDF picker; each picked file is uploaded at once, and only
 * the server path it returns is kept in imageList. The save button validates answers and media and
 * sends one form request, while back returns to EditxamActivity with the original extras.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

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

import androidx.annotation.Nullable;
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
import dravoto.shalasafar.Teacher.Model.Exam;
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

public class EditOmrActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Set by the camera or gallery option before permissions are checked, and read later by
     * setIntent and by the permission result to decide which intent to launch and whether the
     * camera grant matters.
     */
    boolean isCamera = false;
    /**
     * Holds the latest PDF location: first the picked URI's string form, then the server path once
     * the upload succeeds.
     */
    String FilePath = "";
    AlertDialog alertDialog;
    /**
     * Copied from the launch extras in onCreate and passed back unchanged by onBackPressed; only
     * answers is rebuilt, by getValidation, from the OMR adapter's values.
     */
    String title, time, total, date, total_marks, answers, stime, per_q_marks;
    CardView add_exam;
    private RequestQueue rQueue;
    LinearLayout uploadPdf;
    TextView filename;
    /**
     * Request codes matched in onActivityResult; the full-image viewer uses 123 separately.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    public static final int PDF_PIC_REQUEST = 3;
    public static final int GALLERY_PIC_REQUEST = 2;
    /**
     * Absolute path of the temporary camera file, written by createImageFile and read back when
     * the camera result arrives.
     */
    public String imageFilePath;
    /**
     * Server paths of this paper's uploaded media, in order. Joined with commas they become the
     * media parameter, and a ".pdf" anywhere in the joined text marks the paper as a PDF, which
     * blocks adding images and vice versa.
     */
    List<String> imageList = new ArrayList<>();
    /**
     * These hold fixed-size views returned by Arrays.asList, so their contents are copied into
     * growable lists before anything is added or removed.
     */
    List<String> imageList1 = new ArrayList<>();
    public static List<String> answersList = new ArrayList<>();
    List<String> answersList1 = new ArrayList<>();
    ImageAdapter imageAdapter;
    OmrAdapter omrAdapter;
    /**
     * Sent unchanged as exam_type in the update request.
     */
    String exam_type = "1";
    LinearLayout ll_submitted_view;
    RelativeLayout SelectFile;
    RecyclerView recyclerView1;
    //for runtime permission of camera....................
    static final int STORAGE_PERMISSION = 11;
    /**
     * Permission request codes: 11 asks for storage plus camera, and 12 asks for storage only
     * before the PDF picker opens.
     */
    static final int STORAGE_PERMISSION1 = 12;
    /**
     * Replaced in onCreate by the serialized exam extra; its id is sent as data_id.
     */
    Exam examModel = new Exam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view so the window is secure from the start, which keeps it out
        // of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_omr_a);

        // The exam extra is required, because its ansBox and filePath are split below; a missing
        // extra or a null field fails there with a NullPointerException.
        examModel = (Exam) getIntent().getSerializableExtra("exam");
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
        ll_submitted_view.setVisibility(View.GONE);
        uploadPdf = findViewById(R.id.uploadPdf);
        filename = findViewById(R.id.filename);
        filename.setSelected(true);
        SelectFile = findViewById(R.id.SelectFile);
        TextView textView = findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.update_exam_paper));
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A one-column grid lists the OMR rows, while the horizontal list holds image thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView1 = findViewById(R.id.recyclerView1);
        // Splitting an empty ansBox yields one empty element, so the check below replaces that
        // with an empty list; "A,B,C" yields three entries.
        answersList1 = Arrays.asList(examModel.getAnsBox().split(","));
        answersList = new ArrayList<>();
        answersList.addAll(answersList1);
        if (answersList.size() > 0) {
            if (answersList.get(0).length() < 1 ) {
                answersList = new ArrayList<>();
            }
        }

        // An empty filePath becomes an empty list in the same way, while "a.jpg,b.jpg" gives two
        // paths that feed the thumbnail strip.
        imageList1 = Arrays.asList(examModel.getFilePath().split(","));
        imageList = new ArrayList<>();
        imageList.addAll(imageList1);
        if (imageList.size() > 0) {
            if (imageList.get(0).length() < 1) {
                imageList = new ArrayList<>();
            }
        }
        if (imageList.size() > 0) {
            // A PDF paper shows only its path in the filename view; images get the thumbnail strip
            // instead.
            if (TextUtils.join(",", imageList).contains(".pdf")) {
                ll_submitted_view.setVisibility(View.GONE);
                filename.setText(TextUtils.join(",", imageList));

            } else {
                ll_submitted_view.setVisibility(View.VISIBLE);
                filename.setText(TextUtils.join(",", imageList));
                imageAdapter = new ImageAdapter(this, imageList, new ImageAdapter.Callback() {
                    @Override
                    public void remove(int pos) {
                        // Removing a thumbnail drops its path from imageList, so the next save
                        // sends the shorter list, and the strip hides once nothing is left.
                        imageList.remove(pos);
                        imageAdapter.notifyDataSetChanged();
                        filename.setText(TextUtils.join(",", imageList));
                        if (imageList.size() == 0) {
                            ll_submitted_view.setVisibility(View.GONE);
                        } else {
                            ll_submitted_view.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void ShowFullImage(String url) {
                        Intent intent = new Intent(EditOmrActivity.this, SeeFullImage.class);
                        intent.putExtra("image_url", url);
                        // onActivityResult takes no action for code 123; the viewer only displays
                        // the URL.
                        startActivityForResult(intent, 123);
                    }
                });
                recyclerView1.setAdapter(imageAdapter);


            }
        }

        // The adapter is sized by the question count, so total must be a decimal integer string or
        // parseInt throws. The chosen answers are later read back from the static
        // OmrAdapter.values.
        omrAdapter = new OmrAdapter(this, Integer.parseInt(total), true);
        recyclerView.setAdapter(omrAdapter);

        add_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation also fills the answers field that is passed on below.
                if (getValidation()) {
                    String date_time = date + " " + stime;
                    String file_string = TextUtils.join(",", imageList);
                    String media = "";
                    // Both branches leave media equal to the comma-joined paths, and getValidation
                    // has already required at least one path.
                    if (imageList.size() > 0) {
                        media = TextUtils.join(",", imageList);
                    } else {
                        media = file_string;
                    }
                    // Date and start time are joined with one space to form exam_from; the other
                    // launch values go out unchanged.
                    update_exam_paper(title, time, total, total_marks, exam_type, media, per_q_marks, answers, date_time);
                }
            }
        });
        SelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectFile();
            }
        });
    }

    /**
     * Returns false as soon as any entry equals "0", which validation treats as an unanswered
     * question; for ["2","0","1"] it stops at index 1. An empty list returns true, and a null
     * entry would throw.
     */
    public boolean checkfornull(List<String> arr) {
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).equals("0")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the chooser dialog, where each option keeps a paper either all images or a single PDF
     * before launching anything. Camera and gallery record their choice in isCamera; on API 23 and
     * above they go through checkPermission, and below that they launch directly.
     */
    public void SelectFile() {
        // custom dialog
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_file, null);
        TextView option1 = dialogView.findViewById(R.id.image);
        TextView option2 = dialogView.findViewById(R.id.pdf);
        TextView option3 = dialogView.findViewById(R.id.gallery);

        alertdialog.setView(dialogView);
        alertDialog = alertdialog.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCamera = false;
                // Images may be added only while the list holds no PDF path; with an empty list
                // the option always proceeds.
                if (imageList.size() > 0) {
                    if (TextUtils.join(",", imageList).contains(".pdf")) {
                        Toast.makeText(EditOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT < 23) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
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

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rules as the gallery option, but isCamera makes setIntent open the camera
                // instead of the picker.
                isCamera = true;
                if (imageList.size() > 0) {
                    if (TextUtils.join(",", imageList).contains(".pdf")) {
                        Toast.makeText(EditOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT < 23) {
                            setIntent();
                        } else {
                            checkPermission();
                        }
                        alertDialog.dismiss();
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

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A PDF may be picked only when nothing is attached yet. On API 23 and above, read
                // and write storage must both be granted first; otherwise they are requested with
                // code 12, and the picker opens from the permission result.
                if (imageList.size() == 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(EditOmrActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(EditOmrActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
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
                    // When media is already present, the message depends on whether it is images
                    // or an existing PDF.
                    if (TextUtils.join(",", imageList).contains(".jpeg") || TextUtils.join(",", imageList).contains(".jpg")) {
                        Toast.makeText(EditOmrActivity.this, getResources().getString(R.string.image_pdf_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EditOmrActivity.this, getResources().getString(R.string.more_pdf_error), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Launches the action chosen earlier through isCamera. For the camera, a temp file is created
     * first so its path is known when the result returns; if creating it throws, photoFile stays
     * null and nothing is launched.
     */
    public void setIntent() {
        if (isCamera) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.M) {
                    // On API 23 and above the camera app receives a FileProvider content URI whose
                    // authority is the package name plus ".fileprovider"; a provider must be
                    // declared with that authority, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
            }
        } else {
            // Gallery mode picks from the shared image collection, and its result is handled under
            // GALLERY_PIC_REQUEST.
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    GALLERY_PIC_REQUEST);
        }
    }

    // on activity result will perform according to choose action
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera and gallery results both end as a bitmap decoded from a compressed copy of the
        // image; if the bitmap is null, nothing is uploaded and a toast is shown.
        Bitmap bitmap = null;
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // imageFilePath comes from createImageFile; when it is null the photo's location
                // is unknown, so the user is told to use the gallery.
                if (null != imageFilePath) {
                    // The saved photo is compressed to a new file first, and the bitmap is decoded
                    // from that copy rather than from the raw capture.
                    String filePath = CommanFuncation.compressImage(this, RealPathUtil.getRealPath(this, Uri.fromFile(new File(imageFilePath))));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(filePath)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        uploadBitmap(bitmap);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagealert), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select image using Gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 123) {
            // returning from the full image view, nothing to handle
        } else if (requestCode == PDF_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only the URI's string form is shown here; the upload reads the bytes through the
                // content resolver, which also works for content URIs that have no file path.
                Uri uri = intent.getData();
                String path = uri.toString();
                File file = new File(path);
                FilePath = file.getAbsolutePath();
                filename.setText(FilePath);
                uploadPDF(uri);
            }
        } else if (requestCode == GALLERY_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The picked content URI is resolved to a file path, compressed, and decoded as in
                // the camera case.
                String path = CommanFuncation.compressImage(this, RealPathUtil.getRealPath(this, intent.getData()));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)), null, options);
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
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Uploads a picked PDF as one multipart request and, on success, adds the server path to
     * imageList. The progress dialog shown here is dismissed on every outcome, including failure
     * to open or read the URI.
     */
    private void uploadPDF(final Uri uri) {
        CommanFuncation.showProgress(this);
        rQueue = Volley.newRequestQueue(this);
        try {
            InputStream iStream = getContentResolver().openInputStream(uri);

            //getBytes is a method that is used to get byte data by input stream
            final byte[] inputData = getBytes(iStream);

            // The whole file is held in memory and sent under the media field as image.pdf,
            // together with the auth keys and the target folder from getParams.
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.image_upload, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    CommanFuncation.dismissProgress();

                    try {
                        JSONObject object = new JSONObject(new String(response.data));
                        // below code is for getting path from api response and assign path to object array for multiple usage
                        if (object.optString("code").equalsIgnoreCase("1")) {
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            // Appending to imageList is what makes the PDF part of the saved
                            // paper; no thumbnail is created for it.
                            imageList.add(object.optString("path"));
                            FilePath = object.optString("path");
                            filename.setText(object.optString("path"));
                        } else {
                            Toast.makeText(EditOmrActivity.this, "" + object.optString("message"), Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommanFuncation.dismissProgress();
                    Toast.makeText(getApplicationContext(), "Pdf can't uploaded,please try again", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_key", SharedPref.getStringValue(EditOmrActivity.this, "auth_key", ""));
                    params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                    params.put("folder", getResources().getString(R.string.exam_paper));
                    return params;
                }

                @Nullable
                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    params.put("media", new DataPart("image.pdf", inputData));

                    return params;
                }
            };

            // Zero initial timeout, one retry and a backoff multiplier of 1; a retry resends the
            // whole byte array.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            rQueue.add(volleyMultipartRequest);
        } catch (FileNotFoundException e) {
            CommanFuncation.dismissProgress();
            e.printStackTrace();
        } catch (IOException e) {
            CommanFuncation.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte PDF takes reads of
     * 1024, 1024 and 452 bytes. An IOException from read propagates to the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Checks in order that every answer is set, that the answer count equals total, and that at
     * least one media path exists; the first failure shows its message and returns false. It also
     * stores the joined answers, so it must run before answers is passed to update_exam_paper.
     */
    public boolean getValidation() {
        answers = TextUtils.join(",", OmrAdapter.values);
        if (!checkfornull(OmrAdapter.values)) {
            Toast.makeText(this, getResources().getString(R.string.checkans), Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.parseInt(total) != (Arrays.asList(answers.split(","))).size()) {
            Toast.makeText(this, getResources().getString(R.string.emissmatch2), Toast.LENGTH_SHORT).show();
            return false;
        } else if (imageList.size() <= 0) {
            TextView chooseFile;
            chooseFile = findViewById(R.id.chooseFile);
            // Shows this error on the file chooser label instead of in a toast, and moves focus
            // there.
            chooseFile.setError(getResources().getString(R.string.image_or_pdf));
            chooseFile.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Posts all exam fields as form parameters. The board, medium, standard and subject ids come
     * from SharedPref, and data_id from the exam model identifies the record to update.
     */
    public void update_exam_paper(String title, String time, String total_ques, String total_mark, String exam_type, String images
            , String per_que_mark, String ans_box, String date_time) {
        CommanFuncation.showProgress(this);
        RequestQueue rQueue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, SharedPref.base_URL + SharedPref.update_exam_paper, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    // Code "1" means saved: the exam list opens and this screen finishes.
                    // Otherwise, a message containing "Unauthorized" clears the login flag and
                    // sends the user to login; getString throws when message is absent, which
                    // lands in the JSON error branch.
                    if (jsonObject.optString("code").equals("1")) {
                        Toast.makeText(EditOmrActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(EditOmrActivity.this, AllExamActivity.class));
                        finish();
                    } else if (jsonObject.getString("message").contains("Unauthorized")) {
                        SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                        Intent it = new Intent(EditOmrActivity.this, LoginActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        Toast.makeText(EditOmrActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(EditOmrActivity.this, getResources().getString(R.string.jsonerror), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(EditOmrActivity.this, getResources().getString(R.string.somthingwrong), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("auth_key", SharedPref.getStringValue(EditOmrActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("board_id", SharedPref.read(SharedPref.board_id, ""));
                params.put("medium_id", SharedPref.read(SharedPref.medium_id, ""));
                params.put("standard_id", SharedPref.read(SharedPref.standard_id, ""));
                params.put("subject_id", SharedPref.read(SharedPref.subject_id, ""));
                params.put("total_question", total_ques);
                params.put("title", title);
                params.put("exam_type", exam_type);
                params.put("total_marks", total_mark);
                params.put("data_id", examModel.getId());
                params.put("exam_from", date_time);
                params.put("etime", time);
                params.put("submit_by", SharedPref.read(SharedPref.USER_ID, ""));
                params.put("per_question_mark", per_que_mark);
                params.put("ans_box", ans_box);
                // An empty media string is left out entirely rather than sent as an empty value.
                if (images.length() > 0) {
                    params.put("media", images);
                }
                return params;
            }
        };
        // A 60-second timeout with Volley's default retries; with caching off and the queue cache
        // cleared, the response is not served from cache.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.getCache().clear();
        rQueue.add(request);
    }

    // below function will get image path using timestamp for unique name
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // createTempFile appends a generated number to the prefix, so two photos taken in the same
        // second still get distinct names.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        // onActivityResult reads the photo back from this path rather than from the result intent.
        imageFilePath = image.getAbsolutePath();
        return image;
    }
    //for runtime permission of camera....................

    /*
     *  Checking storage and camera permissions, if already approved. using ActivityCompat.checkSelfPermission
     */

    public void checkPermission() {
        // Camera and gallery both require read storage, write storage and camera. setIntent runs
        // right away only when all three are granted; otherwise all three are requested together
        // under code 11.
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            setIntent();
        } else {
            requestStoragePermission();

        }
    }
    /*
     *  Requesting storage and camera permissions here
     */

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA},
                STORAGE_PERMISSION);
    }

    private void requestStoragePermission1() {
        ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION1);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION:
                // The length of 3 matches the three permissions asked for in
                // requestStoragePermission. The first result, read storage, is checked before
                // opening the camera or gallery, and the camera result as well for the camera.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (!isCamera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    setIntent();
                }
            // When exactly two results return and the first, read storage, is granted, the PDF
            // picker opens just as the PDF option would have.
            case STORAGE_PERMISSION1:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, PDF_PIC_REQUEST);

                }
        }

    }

    /**
     * Uploads a decoded image as a JPEG multipart part and, on success, appends the server path
     * and rebuilds the thumbnail strip over imageList. The progress dialog started here is
     * dismissed on success, on network error and on JSON failure alike.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(this);
        //our custom volley request
        ImageRequest volleyMultipartRequest = new ImageRequest(com.android.volley.Request.Method.POST,
                SharedPref.base_URL + SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.optString("code").equalsIgnoreCase("1")) {
                                imageList.add(obj.optString("path"));
                                filename.setText(TextUtils.join(",", imageList));
                                if (imageList.size() > 0) {
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    // A fresh adapter is built on each upload, and its remove
                                    // callback keeps imageList, the filename text and the strip's
                                    // visibility in step.
                                    imageAdapter = new ImageAdapter(EditOmrActivity.this, imageList, new ImageAdapter.Callback() {
                                        @Override
                                        public void remove(int pos) {
                                            imageList.remove(pos);
                                            imageAdapter.notifyDataSetChanged();
                                            filename.setText(TextUtils.join(",", imageList));
                                            if (imageList.size() == 0) {
                                                ll_submitted_view.setVisibility(View.GONE);
                                            } else {
                                                ll_submitted_view.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void ShowFullImage(String url) {
                                            Intent intent = new Intent(EditOmrActivity.this, SeeFullImage.class);
                                            intent.putExtra("image_url", url);
                                            startActivityForResult(intent, 123);
                                        }
                                    });
                                    recyclerView1.setAdapter(imageAdapter);
                                } else {
                                    imageAdapter.notifyDataSetChanged();

                                }
                            } else {
                                Toast.makeText(EditOmrActivity.this, "" + obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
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
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // Sent under the media field with the fixed name image.jpeg, just as the PDF
                // upload uses image.pdf.
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("auth_key", SharedPref.getStringValue(EditOmrActivity.this, "auth_key", ""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY, ""));
                params.put("folder", getResources().getString(R.string.exam_paper));
                return params;
            }
        };

        // Same retry settings as the PDF upload, and each image upload uses a new request queue.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100, the highest setting, into a byte array for the
     * multipart body.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onBackPressed() {
        // Returns to the exam edit screen with the values this screen was opened with, plus
        // isIntent "0", then finishes; answers and media changed here are not passed back. The
        // date is reformatted by EditxamActivity.convertformat, and if parsing fails the date
        // extra is omitted.
        Intent intent = new Intent(this, EditxamActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("time", time);
        intent.putExtra("total", total);
        intent.putExtra("total_marks", total_marks);
        try {
            intent.putExtra("date", EditxamActivity.convertformat(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        intent.putExtra("stime", stime);
        intent.putExtra("per_q_marks", per_q_marks);
        intent.putExtra("isIntent", "0");
        intent.putExtra("exam", examModel);
        startActivity(intent);
        finish();
    }
}
