/*
 * Shows the title passed in the intent in the toolbar, with a back image that behaves like the
 * system back key. When the "link" extra contains "?v=", the video id that
 * CommanFuncation.getVideoId takes from it is passed as "vId" to YoutubePlayerActivity, which
 * opens on top of this screen; other links open no player.
 */
package dravoto.shalasafar.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.CommanFuncation;

public class Showvideo extends BaseActivity {

    VideoView videoView;
    MediaController mc;
    String Url = null, title, link;
    ImageView back;
    ImageView download, share;
    AppCompatTextView title1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked secure before the layout is set, keeping the screen out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showvideo);
        CommanFuncation.addActivities("Showvideo", this);
        CommanFuncation.applyfontSize(this, findViewById(android.R.id.content).getRootView());
        mc = new MediaController(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar, false);
        // Either extra may be missing; a null title leaves the title view empty and a null link
        // skips the player.
        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        title1 = findViewById(R.id.title);
        share = findViewById(R.id.share);
        download = findViewById(R.id.download);
        back = findViewById(R.id.back);
        title1.setText(title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // YouTube links are opened in the dedicated player
        if (link != null && link.contains("?v=")) {
            String Vid = CommanFuncation.getVideoId(link);
            startActivity(new Intent(Showvideo.this, YoutubePlayerActivity.class).putExtra("vId", Vid));
        }
    }

}
