/*
 * Shows a teacher a checked OMR exam: the question paper together with a list comparing the answer
 * key against the student's answers. The launching intent picks the source. When isImage is "yes",
 * a list of page images is paged in a ViewPager. Otherwise one file name is decrypted from
 * external storage into the cache and shown in a WebView, either as an image in an HTML body or
 * through the bundled pdf.js viewer. After the paper is shown, setAdapter fills the list. Back and
 * done both return to CheckExamActivity, and onDestroy deletes the decrypted copy.
 */
package dravoto.shalasafar.Teacher.Activity.Exam;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.Adapter.OMRResultAdapter;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Adapter.Zoom_PagerAdapter;
import dravoto.shalasafar.Teacher.Model.OMR;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileDecryptor;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OmrResultActivity extends BaseActivity {
    ListView listView;
    WebView webView;
    String filepath;
    File outfile;
    List<String> omrList = new ArrayList<>();
    /**
     * Student answers, one entry per comma-separated field of the exam's user_ans. The list is
     * rebuilt in setAdapter and is fixed-size, because it comes from Arrays.asList.
     */
    public List<String> userAns = new ArrayList<>();
    /**
     * Exam duration in milliseconds, converted from the exam's time in minutes at the end of
     * onCreate.
     */
    int counter = 0;
    /**
     * Replaced in onCreate by the serialized OMR from the intent before any of its getters are
     * read.
     */
    OMR examPaper = new OMR();
    AppCompatTextView timer, title1;
    LinearLayout done;
    ImageView back;
    Toolbar toolbar;
    OMRResultAdapter omrAdapter;
    String text;
    ViewPager viewpager;
    List<String> imageList = new ArrayList<>();
    TextView pageNo;
    /**
     * Stops the page label from being set again once more than one page was found.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the exam screen cannot be captured and is blanked
        // in the recent-apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_omr);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        CommanFuncation.addActivities("OmrResultActivity", this);
        CommanFuncation.showProgress(OmrResultActivity.this);
        pageNo = (TextView) findViewById(R.id.page_no);

        // Image mode reads the paths from teacherList; file mode reads the single file name from
        // filename, so only one of imageList and filepath is filled.
        if (getIntent().getStringExtra("isImage").equals("yes")) {
            imageList = getIntent().getStringArrayListExtra("teacherList");
        } else {
            filepath = getIntent().getStringExtra("filename");
        }

        getAssetData();
        // Must run before the title and marks are read below, or the empty placeholder OMR would
        // be shown.
        examPaper = (OMR) getIntent().getSerializableExtra("exam");

        webView = (WebView) findViewById(R.id.webView);
        title1 = findViewById(R.id.title);
        title1.setText(examPaper.getTitle());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        back = (ImageView) findViewById(R.id.back);
        done = (LinearLayout) findViewById(R.id.done);
        timer = (AppCompatTextView) findViewById(R.id.timer);
        // Built from the exam's obtained marks, total marks and grade. For example, 18, 25 and "B"
        // give "18/25 Grade B", which is shown in the timer view.
        String sb = examPaper.getObtain_mark() + "/" + examPaper.getTotal_marks() + " Grade " + examPaper.getGrade();
        listView = (ListView) findViewById(R.id.Omr);

        timer.setText(sb);

        if (getIntent().getStringExtra("isImage").equals("no")) {
            // A missing file name leaves both the WebView and the answer list empty.
            if (filepath != null) {
                webView.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.GONE);
                pageNo.setVisibility(View.GONE);
                loadWebview();
            }
        } else if (getIntent().getStringExtra("isImage").equals("yes")) {
            webView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            pageNo.setVisibility(View.VISIBLE);
            // With no pages there is nothing to page or compare, so the progress dialog opened
            // earlier is dismissed here instead of in setAdapter.
            if (imageList.size() > 0) {
                viewpager.setAdapter(new Zoom_PagerAdapter(this, imageList));
                setAdapter();
            } else {
                CommanFuncation.dismissProgress();
            }
        }

        if (isFirst) {
            // The label only makes sense for several pages. With 3 images it starts at "1 / 3";
            // with one or none it is hidden.
            if (imageList.size() > 1) {
                isFirst = false;
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + 1 + " / " + imageList.size());
            } else {
                pageNo.setVisibility(View.GONE);
            }
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so selecting the second of 3 pages gives "2 / 3".
                pageNo.setText(getResources().getString(R.string.Pageno) + " " + (position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Done and back share the same press animation and both leave through onBackPressed.
        PushDownAnim.setPushDownAnimTo(done, back)
                .setScale(CommanFuncation.MODE_SCALE, 0.97f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // The exam time is parsed as whole minutes; for example, "30" becomes 1,800,000 ms. A
        // non-numeric value makes parseLong throw NumberFormatException.
        counter = (int) TimeUnit.MINUTES.toMillis(Long.parseLong(examPaper.getTime()));
    }

    /**
     * Decrypts the selected file into the cache, then chooses how the WebView renders it from the
     * file name's extension, and finally builds the answer list.
     */
    public void loadWebview() {
        // The encrypted source sits under the app-name folder on external storage. The readable
        // copy is written under .temp in the app's private cache with the same file name.
        File mediaFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + filepath);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // File URLs may read other files so the pdf.js page can fetch the decrypted PDF by its
            // cache path. Universal access from file URLs stays off.
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The .temp folder is created on first use. Every decrypted copy goes here, and onDestroy
        // deletes from the same place.
        outfile = new File(getCacheDir(), ".temp");
        if (!outfile.exists()) {
            outfile.mkdirs();
        }

        try {
            // A decryption failure is only logged. The viewer is still pointed at the output path,
            // and the answer list is still built.
            FileDecryptor.decrypt(mediaFile.getAbsolutePath(), outfile + "/" + filepath, "FILE_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Substring checks, with the image types tested first. A name matching none of the
        // extensions loads nothing into the WebView, but the answer list is still set.
        if (filepath.contains(".jpeg") || filepath.contains(".png") || filepath.contains(".jpg")) {
            // The path is HTML-escaped because it is placed inside the src attribute.
            String htmlDoc = "<body>" +
                    "<img src=" + "\"" + TextUtils.htmlEncode(outfile + "/" + filepath) + "\"" + "/>" + "</body>";
            webView.loadDataWithBaseURL("file:///android_asset/", htmlDoc, "text/html", "utf-8", null);

        } else if (filepath.contains(".pdf")) {
            // The decrypted file's path is passed as the viewer's file parameter, and the zoom
            // fragment asks pdf.js to fit the page width.
            webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + outfile + "/" + filepath + "#zoom=page-width");
        }
        setAdapter();
        CommanFuncation.dismissProgress();

    }

    public void setAdapter() {
        // Both strings are split on commas. For example, "A,B,C" gives ["A","B","C"], while an
        // empty string gives a single empty entry.
        omrList = Arrays.asList(examPaper.getAns_box().split(","));
        userAns = Arrays.asList(examPaper.getUser_ans().split(","));

        // The adapter takes the student answers first and the answer key second.
        omrAdapter = new OMRResultAdapter(this, userAns, omrList);
        listView.setAdapter(omrAdapter);
        CommanFuncation.dismissProgress();
        omrAdapter.notifyDataSetChanged();
    }

    /**
     * Depends on intent having been assigned first, which only onBackPressed does.
     */
    public void navigate() {
        startActivity(intent);
        finish();
    }

    Intent intent = null;

    /**
     * Reads all of assets/fonts.txt into text, sizing the buffer from available(). On any error
     * the exception is logged and text stays null.
     */
    private void getAssetData() {
        AssetManager assetManager = getAssets();
        try {
            InputStream fontFile = assetManager.open("fonts.txt");
            byte[] data = new byte[fontFile.available()];
            fontFile.read(data);
            fontFile.close();
            text = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behavior, the check screen is reopened for the same exam by
        // passing on exam_id and exam_type from the incoming intent, and this screen finishes.
        intent = new Intent(OmrResultActivity.this, CheckExamActivity.class);
        intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
        intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));

        navigate();
    }

    @Override
    protected void onDestroy() {
        // Removes the decrypted copy so the readable file does not stay in the cache after the
        // screen closes. The result of delete is ignored.
        File mediaFile = new File(outfile + "/" + filepath);
        mediaFile.delete();
        super.onDestroy();
    }
}
