// Stand-in for the android-youtube-player library (not served by any registry here): a plain view standing for the player, showing the loaded video id as text.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final TextView label;
    private final Button fullScreenButton;
    private final PlayerUIController uiController = new PlayerUIController();
    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setVisibility(GONE);
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * handleNetworkEvents is ignored and no web player is loaded here, unlike the library, which
     * loads the YouTube player in a web view before calling onInitSuccess.
     */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        player = new YouTubePlayer(this);
        final YouTubePlayer initialized = player;
        post(new Runnable() {
            @Override
            public void run() {
                if (player == initialized) {
                    initListener.onInitSuccess(initialized);
                }
            }
        });
    }

    public PlayerUIController getPlayerUIController() {
        return uiController;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public String getVideoId() {
        return player == null ? null : player.getVideoId();
    }

    void showVideo(String videoId) {
        label.setText("Video: " + videoId);
    }

    public class PlayerUIController {
        /**
         * This and the next four switches have empty bodies in this stub, whereas the library
         * shows or hides the matching player controls.
         */
        public void showMenuButton(boolean show) {
        }

        public void showVideoTitle(boolean show) {
        }

        public void showYouTubeButton(boolean show) {
        }

        public void showCustomAction1(boolean show) {
        }

        public void showCustomAction2(boolean show) {
        }

        public void showFullscreenButton(boolean show) {
            fullScreenButton.setVisibility(show ? VISIBLE : GONE);
        }

        public void setCustomFullScreenButtonClickListener(View.OnClickListener listener) {
            fullScreenButton.setOnClickListener(listener);
        }
    }
}
