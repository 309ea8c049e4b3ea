/*
 * Lets a teacher edit or delete one homework entry. The entry arrives as the serialized "list"
 * extra, and its fields fill the form. Its attached images show in a ViewPager, can be removed
 * there, and can be added from the camera or the gallery before the changes are posted to the
 * server with Volley. The shared state is teacherList, built by splitting the entry's
 * comma-separated image string. The pager adapter reads it, its remove callback and each
 * successful upload change it, and submit joins it back into the "media" parameter. Adding an
 * image runs SelectFile, then checkPermission or onRequestPermissionsResult, then setIntent,
 * onActivityResult and uploadBitmap.
 */
package dravoto.shalasafar.Teacher.Activity.Homework;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Model.ImageRequest;
import dravoto.shalasafar.Teacher.Adapter.PagerAdapter;
import dravoto.shalasafar.Teacher.Model.AllHomework;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.RealPathUtil;
import dravoto.shalasafar.Utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHWActivity extends AppCompatActivity {
    TextView subjectname,pageNo;
    /**
     * textView1, textView2, textView5 and textview6 hold the title, description, submit date and
     * video link that update_Homwork sends; textView4 only shows the issue date and is never read
     * back.
     */
    EditText textView1,textView2,textView4,textView5,textview6;
    CardView submit,delete;

    ImageView iv_back;
    /**
     * Request code for the three-permission prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    static final int STORAGE_PERMISSION=11;
    LinearLayout captureImage,ll_submitted_view;
    TextView newAdded;
    /**
     * onActivityResult tells a camera capture (1) from a gallery pick (GALLARY_REQUESTS, 13) by
     * these codes; the full-image viewer is started with 123, which matches neither and so falls
     * through to super.
     */
    public static final int CAMERA_PIC_REQUEST = 1;
    AlertDialog alertDialog;
    AllHomework homework;
    RecyclerView recyclerView;
    /**
     * Arrays.asList returns a fixed-size view, so this list is copied into teacherList, which must
     * stay resizable because the remove callback and uploads call remove and add on it.
     */
    List<String>teacherList1=new ArrayList<>();
    List<String>teacherList=new ArrayList<>();
    /**
     * Absolute path of the temp file handed to the camera; createImageFile sets it, and
     * onActivityResult reads the photo back from it, so a null here means no capture file exists.
     */
    public String imageFilePath;
    /**
     * Set by the chooser dialog before setIntent runs; it picks camera or gallery there and
     * decides in onRequestPermissionsResult whether the camera grant is required.
     */
    public boolean is_camera=false;
    private static int GALLARY_REQUESTS=13;
    ViewPager viewPager;
    PagerAdapter sliding_pagerAdapter;
    /**
     * Only read once in onCreate, where it is still true, so the block it guards always runs on a
     * fresh instance.
     */
    boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is set
        // before super.onCreate and setContentView so the first frame is already protected.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        pageNo=findViewById(R.id.pageNo);
        SharedPref.init(this);
        CommanFuncation.addActivities("EditHWActivity",EditHWActivity.this);
        // The serialized homework entry is required; every field below and the ids sent by update
        // and delete are read from it.
        homework=(AllHomework) getIntent().getSerializableExtra("list");
        viewPager=findViewById(R.id.viewpager);
        ll_submitted_view=findViewById(R.id.ll_submitted_view);
        iv_back=findViewById(R.id.iv_back);
        newAdded=findViewById(R.id.newAdded);
         newAdded.setVisibility(View.GONE);
        TextView title=findViewById(R.id.title);
        title.setText(getResources().getString(R.string.update_homework));
        recyclerView=findViewById(R.id.recyclerView);
        captureImage=findViewById(R.id.captureImage);
        textView1=findViewById(R.id.textView1);
        textView2=findViewById(R.id.textView2);
        textView4=findViewById(R.id.textView4);
        textView5=findViewById(R.id.textView5);
        textview6=findViewById(R.id.textView6);
        textview6.setSelected(true);
        subjectname=findViewById(R.id.subjectname);
        submit=findViewById(R.id.submit);
        delete=findViewById(R.id.delete);

        subjectname.setText(homework. getSubject_name());
        textView1.setText(homework.getTitle());
        textView2.setText(homework.getDescription());
        textView4.setText(homework.getIssue_date());
        textView5.setText(homework.getSubmit_date());
        // Splitting "a.jpg,b.jpg" gives two entries, while an empty image string gives a single
        // empty entry.
        teacherList1= Arrays.asList(homework.getImage().split(","));
        teacherList.addAll(teacherList1);
        // An empty first entry means the entry had no images, so the list is replaced by a fresh
        // empty ArrayList and the pager section stays hidden.
        if (teacherList.get(0).length()<1){
            teacherList=new ArrayList<>();
        }

        captureImage.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectFile();
            }
        });
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SelectDate(textView5);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With entries "a.jpg" and "b.jpg" this becomes "a.jpg,b.jpg"; with no images it
                // stays "" and update_Homwork then leaves out the media parameter.
                String commaSeparatedItems="";
                if (teacherList.size()>0)
                {
                    commaSeparatedItems = TextUtils.join(",", teacherList);
                }
               // Validation runs first, then convertformat; a ParseException from the date text is
               // caught and printed, so no request is sent in either failing case.
               if (getValidation()){
                    try {
                        update_Homwork(homework.getId(),textView1.getText().toString()
                                ,textView2.getText().toString(),convertformat(textView5.getText().toString()),commaSeparatedItems,textview6.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is made non-cancelable so only its two buttons close it;
                // the delete request is sent only from the OK button.
                AlertDialog.Builder builder = new AlertDialog.Builder(EditHWActivity.this,R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View add = inflater.inflate(R.layout.dialog_delete_data,null);
                TextView iv_cancel = add.findViewById(R.id.iv_cancel);
                TextView iv_ok = add.findViewById(R.id.iv_ok);
                builder.setView(add);
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();

                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                iv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // The dialog is dismissed before the request so the progress indicator
                        // shown by delete_Homwork is not stacked under it.
                        delete_Homwork(homework.getId());
                    }
                });
            }
        });


        // The horizontal RecyclerView is only given a layout manager here; uploadBitmap hides it
        // once an image is added, and images are shown through the ViewPager instead.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        // The pager section appears only when images exist; the page label is hidden for one image
        // and reads "1 / N" for two or more.
        if(teacherList.size()>0)
        {
            ll_submitted_view.setVisibility(View.VISIBLE);
            if (teacherList.size()==1){
                pageNo.setVisibility(View.GONE);
            }else if (teacherList.size()>=2){
                pageNo.setVisibility(View.VISIBLE);
                pageNo.setText(getResources().getString(R.string.Pageno)+" 1 / "+teacherList.size());
            }
            // The callback edits the same teacherList instance the adapter was built with, so
            // removing an entry and notifying is enough to refresh the pager.
            sliding_pagerAdapter=new PagerAdapter(EditHWActivity.this,teacherList, new PagerAdapter.Callback() {
                        @Override
                        public void remove(int position) {
                            teacherList.remove(position);
                            sliding_pagerAdapter.notifyDataSetChanged();
                            // Zero images hides the whole pager section; the size checks below
                            // then reset the label for one or for two and more.
                            if (teacherList.size()==0){
                                ll_submitted_view.setVisibility(View.GONE);
                            }
                            if (teacherList.size()==1){
                                pageNo.setVisibility(View.GONE);
                            }else if (teacherList.size()>=2){
                                pageNo.setVisibility(View.VISIBLE);
                                // After a removal the label is rewritten as page 1 of the new
                                // count, for example "1 / 2" after removing one of three images.
                                pageNo.setText(getResources().getString(R.string.Pageno)+" 1 / "+teacherList.size());
                            }

                        }
                    public void ShowFullImage(String teacher_image_list) {
                        Intent intentvi = new Intent(EditHWActivity.this, SeeFullImage.class);
                        intentvi.putExtra("image_url",teacher_image_list);
                        // Opens the chosen image in the full-screen viewer under request code 123,
                        // which onActivityResult does not act on.
                        startActivityForResult(intentvi,123);

                    }
            });
            viewPager.setAdapter(sliding_pagerAdapter);
        }

        // With more than one image the label is written again as "1 / N"; with zero or one it is
        // hidden.
        if (isFirst){
            if (teacherList.size()>1){
                isFirst=false;
                pageNo.setText(getResources().getString(R.string.Pageno)+" 1 / "+teacherList.size());
            }else {
                pageNo.setVisibility(View.GONE);
            }

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so position 2 among 5 images shows "3 / 5".
                pageNo.setText(getResources().getString(R.string.Pageno)+" "+(position+1)+" / "+teacherList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The video link is filled in only when the entry has a non-empty one; otherwise the field
        // keeps its layout text.
        if (homework.getVideo_url()!=null && homework.getVideo_url().length()!=0){
            textview6.setText(homework.getVideo_url());
        }


    }
    /**
     * Checks title, description and submit date in that order and stops at the first empty one,
     * setting its error and focus. TextUtils.isEmpty tests only for zero length, so text made only
     * of spaces passes.
     */
    public boolean getValidation(){
        if (textView1.getText().toString().length() == 0 || TextUtils.isEmpty(textView1.getText().toString())) {
            textView1.setError(getResources().getString(R.string.etitle));
            textView1.requestFocus();
            return false;
        } else if (textView2.getText().toString().length() == 0 || TextUtils.isEmpty(textView2.getText().toString())) {
            textView2.setError(getResources().getString(R.string.edesc));
            textView2.requestFocus();
            return false;
        }
        else if (textView5.getText().toString().length() == 0 || TextUtils.isEmpty(textView5.getText().toString())) {
            textView5.setError(getResources().getString(R.string.sedate));
            textView5.requestFocus();
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Launches the camera or the gallery depending on is_camera. The camera branch first creates a
     * temp file so the full-size photo is written there, not returned as a thumbnail.
     */
    public void setIntent() {
        if (is_camera) {
            File imageFile = null;
            try {
                // An IOException leaves imageFile null, and then no camera intent is started at
                // all, with no message to the user.
                imageFile = createImageFile();
            } catch (IOException ex) {
            }
            if (imageFile != null) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri;
                // From API 23 the file is shared through a FileProvider whose authority is the
                // package name plus ".fileprovider", which must match the provider declared for
                // the app; older versions pass a plain file Uri.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // Grants the camera app read access to the content Uri it is given.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
            }
        } else {

                // Picks one image from external media; the chosen Uri comes back in data.getData()
                // under GALLARY_REQUESTS.
                Intent camera = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(camera, GALLARY_REQUESTS);
        }

    }


    /**
     * Shows a cancelable chooser with camera and gallery options. Each option sets is_camera, then
     * starts setIntent directly below API 23, where permissions are granted at install, or goes
     * through checkPermission otherwise.
     */
    public void SelectFile(){
        AlertDialog.Builder builder=new AlertDialog.Builder(EditHWActivity.this,R.style.CustomDialog);
        LayoutInflater inflater=getLayoutInflater();
        View add=inflater.inflate(R.layout.dialog_selection,null);
        TextView image=add.findViewById(R.id.image);
        TextView gallery=add.findViewById(R.id.gallery);
        builder.setView(add);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_camera=false;
                if(Build.VERSION.SDK_INT < 23) {
                    setIntent();
                }
                else {
                    checkPermission();
                }
                alertDialog.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_camera=true;
                if(Build.VERSION.SDK_INT < 23) {
                    setIntent();
                }
                else {
                    checkPermission();
                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Kept as a field so the button listeners can read the picker's current values and dismiss it.
     */
    private DatePickerDialog dDatePickerDialog;

    /**
     * Opens a date picker that starts on today's date, not on the date already in the field, and
     * writes the chosen date back as dd-MM-yyyy text.
     */
    public void SelectDate(final EditText editText) throws ParseException {
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        try {
            // The date-set listener is null because the custom OK button below reads the picker
            // itself.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
                    null, year, month, day);

            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months are zero-based, so one is added before formatting.
                    int mMonth = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int mDay = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    String date = "";
                    // Day and month are zero-padded to two digits, so day 5 of month 3 becomes
                    // "05-03-" followed by the four-digit year.
                    if (mDay > 9) {
                        date += mDay;
                    } else {
                        date += "0" + mDay;
                    }
                    if (mMonth > 9) {
                        date += "-" + mMonth;
                    } else {
                        date += "-0" + mMonth;
                    }
                    date += "-" + year;
                    editText.setText(date);
                }

            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dDatePickerDialog.dismiss();
                }
            });
            dDatePickerDialog.show();

        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap thumbnail = null;
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                if(imageFilePath != null) {
                    // The capture path is wrapped as a file Uri, resolved to a real path, and
                    // passed to compressImage; the file at the returned path is decoded as
                    // ARGB_8888.
                    String selectedImagePath = CommanFuncation.compressImage(EditHWActivity.this, RealPathUtil.getRealPath(EditHWActivity.this, Uri.fromFile(new File(imageFilePath))));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        thumbnail = BitmapFactory.decodeStream(new FileInputStream(new File(selectedImagePath)), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (thumbnail != null) {
                        uploadBitmap(thumbnail);
                    }
                }else {
                    // A capture result with no stored file path cannot be read, so the user is
                    // asked to use the gallery instead.
                    Toast.makeText(getApplicationContext(),"Please select image using Gallery ",Toast.LENGTH_SHORT).show();
                }
            }
        }else if (requestCode == GALLARY_REQUESTS && resultCode == RESULT_OK) {
            // The gallery Uri from data.getData() goes through the same resolve, compress and
            // decode steps as the camera photo.
            String selectedImagePath = CommanFuncation.compressImage(EditHWActivity.this,RealPathUtil.getRealPath(EditHWActivity.this,data.getData()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                thumbnail = BitmapFactory.decodeStream(new FileInputStream(new File(selectedImagePath)), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (thumbnail != null) {
                uploadBitmap(thumbnail);
            }

        }
        // super is called last so fragments still receive their results after this activity has
        // handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a uniquely named JPEG in the app's own external Pictures directory and records its
     * path. createTempFile appends generated characters between the timestamped prefix and ".jpg",
     * so two captures in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Requires read storage, write storage and camera together, even for a gallery pick; if any is
     * missing, all three are requested again.
     */
    public void checkPermission(){
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED )  {
            setIntent();
        }
        else
            requestStoragePermission();
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,
                                           int[] grantResults) {
        // Acts only on this activity's request code with all three results present. It needs read
        // storage (index 0), and the camera (index 2) only when is_camera is set. Write storage
        // (index 1) is not checked here.
        if (requestCode == STORAGE_PERMISSION && (grantResults.length == 3)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (!is_camera || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                setIntent();
            }
        }
    }




    /**
     * Posts the bitmap as a multipart upload under a progress indicator. On code "1" the returned
     * path is appended to teacherList and the pager is rebuilt around it, so it is later sent with
     * update_Homwork.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        CommanFuncation.showProgress(EditHWActivity.this);
        //our custom volley request
        ImageRequest volleyMultipartRequest = new ImageRequest(Request.Method.POST,SharedPref.base_URL+SharedPref.image_upload,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            CommanFuncation.dismissProgress();
                            JSONObject jsonObject=  new JSONObject(new String(response.data));
                            // Code "1" means the upload succeeded. Otherwise the message decides
                            // between the login redirect and a toast; getString throws
                            // JSONException when the message is missing, which lands in the catch
                            // below.
                            if (jsonObject.optString("code").equalsIgnoreCase("1"))
                            {
                                // The server's path, not the local file, is stored, so teacherList
                                // holds only uploaded image references.
                                teacherList.add(jsonObject.optString("path"));
                                if(teacherList.size()>0)
                                {
                                    newAdded.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    ll_submitted_view.setVisibility(View.VISIBLE);
                                    if (teacherList.size()==1){
                                        pageNo.setVisibility(View.GONE);
                                    }else if (teacherList.size()>=2){
                                        pageNo.setVisibility(View.VISIBLE);
                                        pageNo.setText(getResources().getString(R.string.Pageno)+" 1 / "+teacherList.size());
                                    }

                                    // A new adapter is created over the same list each time, with
                                    // the same remove and full-image callbacks as in onCreate.
                                    sliding_pagerAdapter=new PagerAdapter(EditHWActivity.this,teacherList, new PagerAdapter.Callback() {
                                        @Override
                                        public void remove(int position) {
                                            teacherList.remove(position);
                                            sliding_pagerAdapter.notifyDataSetChanged();
                                            if (teacherList.size()==0){
                                                ll_submitted_view.setVisibility(View.GONE);
                                            }
                                            if (teacherList.size()==1){
                                                pageNo.setVisibility(View.GONE);
                                            }else if (teacherList.size()>=2){
                                                pageNo.setVisibility(View.VISIBLE);
                                                pageNo.setText(getResources().getString(R.string.Pageno)+" 1 / "+teacherList.size());
                                            }

                                        }
                                        public void ShowFullImage(String teacher_image_list) {
                                            Intent intentvi = new Intent(EditHWActivity.this, SeeFullImage.class);
                                            intentvi.putExtra("image_url",teacher_image_list);
                                            startActivityForResult(intentvi,123);

                                        }
                                    });
                                    viewPager.setAdapter(sliding_pagerAdapter);
                                }else {
                                    sliding_pagerAdapter.notifyDataSetChanged();
                                }

                            }else if (jsonObject.getString("message").contains("Unauthorized")) {
                                // An unauthorized reply clears the logged-in flag, opens
                                // LoginActivity and closes this screen.
                                SharedPref.write(SharedPref.IS_LOGGED_IN, "false");
                               Intent intent = new Intent(EditHWActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                Toast.makeText(EditHWActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing message shows the generic image alert
                            // and still dismisses the progress indicator.
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.imagealert),Toast.LENGTH_LONG).show();
                            CommanFuncation.dismissProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanFuncation.dismissProgress();
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.imagealert),Toast.LENGTH_LONG).show();
                    }
                }) {

            /*
             * Passes the image as the "media" part named image.jpeg
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The JPEG bytes are sent as the "media" part with the file name "image.jpeg".
                Map<String, DataPart> params = new HashMap<>();
                params.put("media", new DataPart("image.jpeg", getFileDataFromDrawable(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The credentials come from SharedPref, and the folder name comes from the
                // homework string resource.
                params.put("auth_key",SharedPref.getStringValue(EditHWActivity.this,"auth_key",""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY,""));
                params.put("folder",getResources().getString(R.string.homework));
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0 ,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using JPEG Compression with 100% quality
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        // Encodes the whole bitmap as JPEG at quality 100 in memory, so the byte array grows with
        // the image's resolution.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    @Override
    public void onBackPressed() {
        // Returns to HomeworkActivity by starting it again with the subject, print_date and date
        // extras this screen received, then finishes this screen; update and delete reuse this
        // after success.
        startActivity(new Intent(this,HomeworkActivity.class).putExtra("subject",getIntent().getStringExtra("subject")).putExtra("print_date",getIntent().getStringExtra("print_date")).putExtra("date",getIntent().getStringExtra("date")));

        finish();
    }

    /**
     * Posts the edited fields with the stored board, medium, standard, subject and user ids. On
     * code "1" it toasts the server message and leaves through onBackPressed; otherwise it toasts
     * the message and stays.
     */
    public void update_Homwork(String data_id,String title,String desc,String date,String image_id,String video_url){
        CommanFuncation.showProgress(EditHWActivity.this);
        RequestQueue mQueue = Volley.newRequestQueue(EditHWActivity.this);
        StringRequest mRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL+SharedPref.update_homework, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject=new JSONObject(response);
                    // The code is compared case-sensitively to "1"; any other code, or a missing
                    // one, is shown as the server's message.
                    if (jsonObject.optString("code").equals("1")){
                        Toast.makeText(EditHWActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }else {
                        Toast.makeText(EditHWActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    // An unparseable response shows the JSON error message; a network or HTTP
                    // failure below shows the generic error instead.
                    CommanFuncation.tostMessage(EditHWActivity.this,getResources().getString(R.string.jsonerror),false);
                }

            }



        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                
                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(EditHWActivity.this, getResources().getString(R.string.somthingwrong),false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                //Pass the parameter
                Map<String, String>  params = new HashMap<>();
                params.put("auth_key",SharedPref.getStringValue(EditHWActivity.this,"auth_key",""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY,""));
                params.put("data_id", data_id);
                params.put("board_id", SharedPref.read(SharedPref.board_id,""));
                params.put("medium_id",SharedPref.read(SharedPref.medium_id,""));
                params.put("standard_id",SharedPref.read(SharedPref.standard_id,""));
                params.put("subject_id",SharedPref.read(SharedPref.subject_id,""));
                params.put("user_id",SharedPref.read(SharedPref.USER_ID,""));
                // The media parameter is left out entirely when no images remain.
                if (image_id.length()>0){
                    params.put("media", image_id);
                }
                params.put("description",desc);
                params.put("title",title);
                // The video_url parameter is always sent, as an empty string when the field is
                // blank.
                if (video_url.length()==0){
                    params.put("video_url","");
                }else {
                    params.put("video_url",video_url);
                }
                params.put("submit_date",date);

                return params;
            }
        };
        // Allows 60000 ms per attempt and one retry with a backoff multiplier of 1.0, so a retry
        // waits just as long.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,1.0f));
        mRequest.setShouldCache(false);
        // Each call builds a new queue, turns off caching for the request and clears the queue's
        // cache before adding it.
        mQueue.getCache().clear();
        mQueue.add(mRequest);
    }
    /**
     * Posts only the credentials and the entry id. It handles the reply the same way as
     * update_Homwork: it toasts the message and leaves through onBackPressed on code "1".
     */
    public void delete_Homwork(String data_id){
        CommanFuncation.showProgress(EditHWActivity.this);
        RequestQueue mQueue = Volley.newRequestQueue(EditHWActivity.this);
        StringRequest mRequest = new StringRequest(Request.Method.POST, SharedPref.base_URL+SharedPref.delete_homework, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    CommanFuncation.dismissProgress();
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.optString("code").equals("1")){
                        Toast.makeText(EditHWActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }else {
                        Toast.makeText(EditHWActivity.this,""+jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    CommanFuncation.dismissProgress();
                    CommanFuncation.tostMessage(EditHWActivity.this,getResources().getString(R.string.jsonerror),false);
                }

            }



        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback

                CommanFuncation.dismissProgress();
                CommanFuncation.tostMessage(EditHWActivity.this, getResources().getString(R.string.somthingwrong),false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                //Pass the parameter
                Map<String, String>  params = new HashMap<>();
                params.put("auth_key",SharedPref.getStringValue(EditHWActivity.this,"auth_key",""));
                params.put("api_key", SharedPref.read(SharedPref.USER_API_KEY,""));
                params.put("data_id", data_id);

                return params;
            }
        };
        mRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,1.0f));
        mRequest.setShouldCache(false);
        mQueue.getCache().clear();
        mQueue.add(mRequest);
    }
    /**
     * Reparses the submit-date text with the input pattern and rewrites it with the output
     * pattern, using the default locale of SimpleDateFormat.
     */
    public static String convertformat (String str) throws ParseException
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-mm-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-mm-dd");
        // Text that does not match the input pattern throws ParseException here; the submit
        // handler catches it, so the update is not sent.
        Date date1 = inputFormat.parse(str);
        String convertformat= outputFormat.format(date1);


        return convertformat;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }


}
