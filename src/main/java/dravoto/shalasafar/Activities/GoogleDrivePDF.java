/*
 * Shows a remote PDF in a WebView by passing its full URL to Google's document viewer page.
 * onCreate sets the title, wires the back button, configures the WebView and its client, then
 * loads the page. The progress bar is visible from onPageStarted until onPageFinished.
 */
package dravoto.shalasafar.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

/**
 * Shows a textbook PDF hosted on the app's server (a full URL) through the online document viewer,
 * as PDFActivity does.
 */
public class GoogleDrivePDF extends BaseActivity {

    WebView webview;
    ImageView back;
    TextView title;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive_pdf);
        CommanFuncation.addActivities("GoogleDrivePDF", this);
        setActionBar((Toolbar) findViewById(R.id.toolbar), false);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        webview = findViewById(R.id.webview);
        progress = findViewById(R.id.progress);
        String name = getIntent().getStringExtra("title");
        // A missing "title" extra shows a blank title instead of failing.
        title.setText(name != null ? name : "");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The viewer page needs JavaScript to render the document.
        webview.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is on and the on-screen zoom buttons are hidden.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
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
        // The "url" extra is appended exactly as given, so it must already be a full URL; if the
        // extra is missing, string concatenation appends the text "null".
        webview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + getIntent().getStringExtra("url"));
    }
}
