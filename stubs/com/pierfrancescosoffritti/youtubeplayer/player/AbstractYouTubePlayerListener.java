// Stand-in for the android-youtube-player library (not served by any registry here): player events, overridden as needed.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {
    /**
     * The library's listener also has state, error and playback-progress callbacks; only onReady
     * exists here.
     */
    public void onReady() {
    }
}
