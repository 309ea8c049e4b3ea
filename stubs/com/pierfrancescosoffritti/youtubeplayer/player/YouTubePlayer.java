// Stand-in for the android-youtube-player library (not served by any registry here): no playback, it keeps and shows the id of the video asked for.
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final YouTubePlayerView view;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void addListener(final AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * startSeconds is ignored and nothing plays, while the library loads the video and starts it
     * from that second.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        view.showVideo(videoId);
    }

    public String getVideoId() {
        return videoId;
    }

    void release() {
        listeners.clear();
    }
}
