/*
 * Opens an encrypted PDF saved in the app-named folder of external storage. It decrypts the file
 * into a hidden .temp directory in the app cache and renders that plain copy with the bundled
 * pdf.js viewer in a WebView. The window is secured against capture, kept on and shown over the
 * lock screen, with a wake lock and a disabled keyguard held until onDestroy. onDestroy also
 * deletes the decrypted copy, so the copy exists only while the activity lives.
 */
package dravoto.shalasafar.Activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.FileDecryptor;

import java.io.File;

public class PDFViewerActivity extends AppCompatActivity {

    /**
     * The .temp cache directory that holds the decrypted copy. onDestroy joins it with filepath to
     * delete that copy.
     */
    File outfile;
    String filepath;
    PowerManager.WakeLock wakeLock;
    KeyguardManager.KeyguardLock kl;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View decorView = findViewById(android.R.id.content);
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);


        ActionBar actionbar = getSupportActionBar ( );
        actionbar.setDisplayHomeAsUpEnabled (true);
        actionbar.setHomeButtonEnabled (true);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
        wakeLock.acquire();

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("name");
        kl.disableKeyguard();

        // Bare file name from the "filename" extra. The same name is used for the encrypted source
        // and for the decrypted target.
        filepath = getIntent().getStringExtra("filename");


        WebView webview = new WebView(this);
        // Encrypted source, at the path where PathyapustakActivity's encryptFile writes it:
        // external storage, then app_name, then the file name.
        File file = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/"+filepath);
        outfile = new File(getCacheDir(), ".temp");
        if(!outfile.exists())
            outfile.mkdirs();

        try {
            // A failed decryption is only logged. The viewer still loads and finds no readable
            // file at the target path.
            FileDecryptor.decrypt(file.getAbsolutePath(),outfile+"/"+filepath, "ENCRYPTION_PASSWORD");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setBuiltInZoomControls(true);
        webview.setWebChromeClient(new WebChromeClient());

        // Uri.encode leaves '/' unescaped so the absolute path, e.g. cache/.temp/book.pdf under
        // the app directory, reaches the viewer's file parameter intact. #zoom=page-width fits
        // pages to the screen width.
        webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file="+Uri.encode(String.valueOf(new File(outfile+"/"+filepath)), "/")+"#zoom=page-width");

        setTitle((getIntent().getStringExtra("title")!=null)?getIntent().getStringExtra("title"):"");
        setContentView(webview);
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item){

        switch ( item.getItemId ( ) ) {
            case android.R.id.home:
                onBackPressed ( );
                return true;
            default:
                return super.onOptionsItemSelected ( item );
        }

    }
    @Override
    protected void onDestroy() {

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (kl != null)
            kl.reenableKeyguard();
        // Removes only the decrypted copy. The encrypted original in external storage is kept for
        // later opens.
        new File(outfile+"/"+filepath).delete();
        super.onDestroy();
    }
}
