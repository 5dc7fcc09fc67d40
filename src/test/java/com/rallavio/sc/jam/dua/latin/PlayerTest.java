/*
 * Opens Vipl with the url abc123 and reads the player view's recorded state. It checks that the id
 * was cued in fullscreen and that back finishes the screen.
 */
package com.rallavio.sc.jam.dua.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void cuesTheVideoInFullscreenAndBackLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Vipl.class).putExtra("url", "abc123");
        Vipl player = Robolectric.buildActivity(Vipl.class, intent).setup().get();

        YouTubePlayerView view = player.findViewById(R.id.playtube);
        assertEquals("abc123", view.getCuedVideoId());
        assertTrue(view.isFullscreen());

        // Only the key-down is sent, so the screen must begin finishing on the down event itself.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }
}
