/*
 * Plays one video full screen and shows an interstitial ad when the user leaves with Back.
 * onCreate starts loading the ad, reads the "url" extra set by the list screens and initializes
 * the player view with the api string resource. The player then calls back into
 * onInitializationSuccess, which cues that value. Pressing Back first shows the ad if it has
 * finished loading, then closes the screen.
 */
package com.rallavio.sc.jam.dua.latin;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Vipl extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    YouTubePlayerView youTubePlayerView;
    String url;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pldeo);
        LoadInter();
        // Requires extras that carry a "url" string, which the list activities' action() supplies.
        url = getIntent().getExtras().getString("url");
        youTubePlayerView = findViewById(R.id.playtube);
        youTubePlayerView.initialize(getString(R.string.api), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setFullscreen(true);
        // cueVideo takes a video ID and prepares it without starting playback, so the user has to
        // press play.
        player.cueVideo(url);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    public void LoadInter()
    {
        interstitialAd=new InterstitialAd(Vipl.this);
        interstitialAd.setAdUnitId(getString(R.string.ik_inters));
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.isLoaded();
            }
        });
    }
    public void DisplayInter()
    {
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, the ad is shown only if it is already loaded, and then the screen finishes;
        // returning true ends handling of this key event, while other keys fall through to the
        // default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DisplayInter();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
