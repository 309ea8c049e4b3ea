/*
 * Decrypts one exam PDF from the app's external folder into the cache, shows the plain copy in the
 * bundled pdf.js viewer inside a WebView, and deletes that copy when the screen is destroyed.
 * onCreate decrypts synchronously before loading the viewer, so the file is in place when the page
 * asks for it. onDestroy relies on outfile and filename having been set in onCreate.
 */
package dravoto.shalasafar.Student.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dravoto.shalasafar.Activities.BaseActivity;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;
import dravoto.shalasafar.Utils.FileDecryptor;

import java.io.File;

/**
 * Shows an exam PDF that the caller downloaded and encrypted into the app folder; "url" is the bare
 * file name. It is decrypted into a temporary folder and opened in the bundled viewer, as
 * PDFViewerActivity does, and the plain copy is deleted on exit.
 */
public class ShowPDFActivity extends BaseActivity {

    WebView webview;
    ProgressBar progress;
    /**
     * The cache folder that holds the decrypted copy; onDestroy uses it to find the file to
     * delete.
     */
    File outfile;
    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        CommanFuncation.addActivities("ShowPDFActivity", this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        webview = findViewById(R.id.webview);
        progress = findViewById(R.id.progress);
        String name = getIntent().getStringExtra("title");
        title.setText(name != null ? name : "");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        filename = getIntent().getStringExtra("url");
        // Source path: the external storage root, then a folder named after the app_name string,
        // then the file name.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + filename);
        // A ".temp" folder under the app cache, created if absent so the decrypted file can be
        // written into it.
        outfile = new File(getCacheDir(), ".temp");
        if (!outfile.exists())
            outfile.mkdirs();
        // Failures are only logged; the viewer still loads, pointing at whatever is at the output
        // path.
        try {
            FileDecryptor.decrypt(file.getAbsolutePath(), outfile + "/" + filename, "FILE_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // The viewer page in the assets needs file-URL access to fetch the decrypted PDF from the
        // cache; universal access stays off.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }
        });
        // The path is URI-encoded with slashes kept, so a name like "a b.pdf" becomes "a%20b.pdf".
        // zoom=page-width fits each page to the screen width.
        webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(outfile + "/" + filename, "/") + "#zoom=page-width");
    }

    @Override
    protected void onDestroy() {
        // Deletes only the decrypted copy; the encrypted source stays. This runs before
        // super.onDestroy.
        new File(outfile + "/" + filename).delete();
        super.onDestroy();
    }
}
