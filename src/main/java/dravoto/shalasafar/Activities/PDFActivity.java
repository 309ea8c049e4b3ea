/*
 * Shows one study-material file named in the launching Intent. Image URLs go to an ImageView
 * through Glide, and anything else is handed to the Google Docs embedded viewer inside a WebView.
 * onCreate blocks screen capture, holds a full wake lock and disables the keyguard, then builds
 * the screen in init and attaches the page-load callbacks in listener. onDestroy releases both
 * locks. The shared CommanFuncation progress dialog is shown at start and dismissed either at once
 * for images or when the WebView finishes a page, while share and download act on the same
 * resolved material URL.
 */
package dravoto.shalasafar.Activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

public class PDFActivity extends BaseActivity {

    Toolbar toolbar;
    WebView webview;
    ImageView back;
    /**
     * Raw path from the "url" extra. Every use passes it through CommanFuncation.getMaterialUrl
     * before loading, sharing or opening it.
     */
    String url=null;
    ImageView imageView;

    AppCompatTextView titlebar;
    String title;
    PowerManager.WakeLock wakeLock;
    KeyguardManager.KeyguardLock kl;

    @Override
    protected void onCreate (Bundle savedInstanceState){

        // Set before super.onCreate and setContentView so the window is secure from its first
        // frame, keeping its contents out of screenshots and the recent-apps preview.
        getWindow ( ).setFlags ( WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE );
        super.onCreate ( savedInstanceState );



        PowerManager pm = (PowerManager) getSystemService ( Context.POWER_SERVICE );
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit briefly after onDestroy releases it. The lock is held for the activity's
        // whole life.
        wakeLock = pm.newWakeLock ( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO" );
        wakeLock.acquire ( );

        KeyguardManager km = (KeyguardManager) getSystemService ( KEYGUARD_SERVICE );
        kl = km.newKeyguardLock ( "name" );
        // The keyguard stays disabled until onDestroy calls reenableKeyguard on this same kl.
        kl.disableKeyguard ( );

        setContentView ( R.layout.activity_pdf1 );
        CommanFuncation.addActivities ( "PDFActivity", this );

        CommanFuncation.showProgress ( this );

        // init must run before listener, because listener uses the webview field that init looks
        // up.
        init ( );
        listener ( );
    }

    private void init (){
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");

        webview = (WebView) findViewById(R.id.webview);
        back = (ImageView) findViewById(R.id.back);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titlebar = findViewById(R.id.title);
        imageView = findViewById(R.id.imageview);
        setActionBar(toolbar, false);
        back = findViewById(R.id.back);
        titlebar.setText(title!=null?title:"");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The kind is chosen by substring anywhere in the URL, not by its extension, so any path
        // containing png, jpg, jpeg or webp takes the image branch.
        if (url.contains("png")||url.contains("jpg")||url.contains("jpeg")||url.contains("webp")) {
            imageView.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            // Dismissed before Glide starts, since no WebViewClient callback fires on this branch
            // to close the dialog later.
            CommanFuncation.dismissProgress();
            Glide.with(this).load(CommanFuncation.getMaterialUrl(url)).into(imageView);

        }else {
            imageView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Cache and history are cleared so each open fetches the document again and back does
            // not step into an earlier page.
            webview.clearCache(true);
            webview.clearHistory();
            // The resolved material URL becomes the url parameter of the embedded viewer, which
            // renders the file as a web page.
            webview.loadUrl("http://docs.google.com/gview?embedded=true&url="+ CommanFuncation.getMaterialUrl(url));
        }
    }

    private void listener (){

        webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including loads inside the viewer, shows the dialog again, and
                // onPageFinished dismisses it.
                CommanFuncation.showProgress(PDFActivity.this);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommanFuncation.dismissProgress();
            }
        });
    }

    @Override
    public void onBackPressed (){
        super.onBackPressed ( );

    }

    @Override
    protected void onDestroy (){
        // Released only while still held, since releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld ( )) {
            wakeLock.release ( );
        }
        if (kl != null) {
            kl.reenableKeyguard ( );
        }
        super.onDestroy ( );
    }

    /**
     * Bound from the layout. It shares the resolved URL as plain text, prefixed by the nowclick
     * string, through a chooser.
     */
    public void share(View v){
        CommanFuncation.tostMessage(getApplicationContext(),getResources().getString(R.string.sharepdf),false);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.nowclick) + CommanFuncation.getMaterialUrl(url));
        startActivity(Intent.createChooser(share, getResources().getString(R.string.sharevia)));

    }

    public void download(View v){
        // Hands the resolved URL to whatever app handles ACTION_VIEW, which does the actual
        // fetching.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(CommanFuncation.getMaterialUrl(url)));
        startActivity(i);

    }

}
