/*
 * Plays one YouTube video full screen, taking its id from the "vId" extra. onCreate sets the
 * window flags before the content view, hides most player controls, ties the player view to the
 * activity lifecycle and then initializes it. Once the player reports ready, the video loads from
 * the start, but only if the activity is resumed. The fullscreen button and the back key share the
 * oriantationState flag to switch between landscape and portrait, and onDestroy releases the
 * player.
 */
package dravoto.shalasafar.Activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import dravoto.shalasafar.R;

public class YoutubePlayerActivity extends AppCompatActivity  {

    String VIDEO_ID = "vY5mMf3fYdc";
    YouTubePlayerView youTubePlayerView;
    /**
     * True while the fullscreen button has requested landscape. Both the button and back read and
     * reset it.
     */
    boolean oriantationState = false;
    ImageView layout_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);
        // The initial field value is always replaced here, and a missing extra gives null.
        VIDEO_ID = getIntent().getStringExtra("vId");
        youTubePlayerView = findViewById(R.id.youTubePlayerView);
        layout_bg = findViewById(R.id.layout_bg);
        // Glide scales the background down to 400x800 pixels before loading it, keeping its memory
        // use small.
        Glide.with(this).load(R.drawable.login_bg).override(400, 800).into(layout_bg);

        youTubePlayerView.getPlayerUIController().showMenuButton(false);
        youTubePlayerView.getPlayerUIController().showVideoTitle(false);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showCustomAction1(false);
        youTubePlayerView.getPlayerUIController().showCustomAction2(false);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(true);
        // Replaces the player's own fullscreen handling with the orientation toggle below.
        youTubePlayerView.getPlayerUIController().setCustomFullScreenButtonClickListener(new screenrotation());

        // As a lifecycle observer, the player view is told when the activity pauses, resumes and
        // is destroyed.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // Ready can arrive after the user has left the screen. Loading only in
                        // RESUMED keeps playback from starting in the background.
                        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            youTubePlayer.loadVideo(VIDEO_ID, 0);
                        }
                    }
                });
            }
        }, true);

    }

    public class screenrotation  implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each click flips between landscape and portrait and records the new state in the
            // flag.
            if (oriantationState) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                oriantationState = false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                oriantationState = true;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait.
        if (oriantationState) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            oriantationState = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (youTubePlayerView != null) {
            // Frees the player's resources. The null check covers a destroy that happens before
            // the view was bound.
            youTubePlayerView.release();
        }

        super.onDestroy();
    }
}
