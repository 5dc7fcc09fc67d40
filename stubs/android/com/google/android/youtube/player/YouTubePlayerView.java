// Stand-in for the YouTube player SDK's view: the real player needs the YouTube app to render,
// which this machine lacks. initialize() reports success with a player that keeps the cued video id
// and the fullscreen flag, and the view shows the cued id as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private String cuedVideoId;
    private boolean fullscreen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Calls the listener at once, inside initialize, and ignores developerKey. The SDK's view
        // reports the outcome later, once its player service answers.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setFullscreen(boolean fullscreen) {
                YouTubePlayerView.this.fullscreen = fullscreen;
            }

            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
                setText("Cued video: " + videoId);
            }
        }, false);
    }

    public String getCuedVideoId() {
        return cuedVideoId;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
