/*
 * Runs the VideoActivityTopAlbum1 to 20 screens against WebApis, which answers from a fresh
 * temporary folder in each test. A test writes playlists/YOUR_PLAYLIST_ID_n.json, opens album n
 * through a launcher intent and waits for its loading dialog to close. It then checks the rows,
 * the thumbnails, when the load ends, or touches. The fetch runs off the main thread, and the main
 * looper runs only when a test idles it, so the waits both idle the looper and sleep. openAlbum,
 * waitUntil and touch are static so that StartApp can reuse them.
 */
package com.rallavio.sc.jam.dua.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.WebApis;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private WebApis apis;

    @Before
    public void startWebApis() throws Exception {
        // FileWriter creates no folders, so playlists/ must exist before playlist() writes. The
        // server reads the files on every request, so files written later are still seen.
        data.newFolder("playlists");
        apis = WebApis.start(data.getRoot());
    }

    @After
    public void stopWebApis() throws IOException {
        apis.stop();
    }

    /**
     * entries is written verbatim, so it must be a JSON array of objects with a title and,
     * optionally, a videoId. A file already there for the same id is replaced.
     */
    private void playlist(String id, String entries) throws IOException {
        try (Writer out = new FileWriter(new File(data.getRoot(), "playlists/" + id + ".json"))) {
            out.write(entries);
        }
    }

    /** Starts the activity as the launcher does and waits until its loading dialog is dismissed. */
    static Activity openAlbum(Class<? extends Activity> album) {
        // setup() takes the activity through create, start and resume, so the load has begun and
        // its dialog is the latest one shown.
        Activity activity = Robolectric.buildActivity(album, launcher(album)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        waitUntil(() -> !dialog.isShowing());
        // Runs another 100 ms of queued main-looper work after the dialog closes, before the
        // caller reads any rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static Intent launcher(Class<? extends Activity> album) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), album.getName());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> album(int n) throws ClassNotFoundException {
        // For n = 7 this loads com.rallavio.sc.jam.dua.latin.VideoActivityTopAlbum7. An n with no
        // such class throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(AlbumScreensTest.class.getPackage().getName() + ".VideoActivityTopAlbum" + n);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        // Gives up after 20 seconds of wall time. Each round runs 20 ms of the main looper's
        // scheduled work, then sleeps 10 ms of real time so that other threads can post their
        // results.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads only the rows laid out as child views, not every adapter item, so a playlist taller
     * than the screen would come back cut short.
     */
    static List<String> titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_video_txt)).getText().toString());
        }
        return titles;
    }

    @Test
    public void everyAlbumListsItsPlaylistWithThumbnails() throws Exception {
        for (int n = 1; n <= 20; n++) {
            playlist("YOUR_PLAYLIST_ID_" + n, "[{\"title\": \"First of " + n + "\", \"videoId\": \"a" + n
                    + "\"}, {\"title\": \"Second of " + n + "\", \"videoId\": \"b" + n + "\"}]");
            Class<? extends Activity> album = album(n);
            Activity activity = openAlbum(album);

            assertEquals(album.getSimpleName(), List.of("First of " + n, "Second of " + n), titles(activity));
            ImageView thumbnail = ((RecyclerView) activity.findViewById(R.id.recView)).getChildAt(0)
                    .findViewById(R.id.item_video_img);
            // The image is set some time after the row appears, so the test waits for it.
            waitUntil(() -> thumbnail.getDrawable() != null);
        }
    }

    /**
     * Creates album n on a two-entry playlist and returns once its fetch has read both entries,
     * without running the main thread, so the load's end is still waiting there.
     */
    private ActivityController<? extends Activity> createWhileLoading(int n) throws Exception {
        playlist("YOUR_PLAYLIST_ID_" + n, "[{\"title\": \"One\", \"videoId\": \"v1\"}, {\"title\": \"Two\", \"videoId\": \"v2\"}]");
        // Clearing the log first keeps lines from earlier albums in the loop from being counted.
        ShadowLog.clear();
        Class<? extends Activity> album = album(n);
        // Only create() runs, and the loop below never idles the main looper, so whatever the
        // fetch posts back to the main thread stays queued.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(album, launcher(album)).create();
        long end = System.currentTimeMillis() + 20000;
        // Depends on the album logging one line under the tag Video Title for each entry it reads,
        // so two entries give two lines.
        while (ShadowLog.getLogsForTag("Video Title").size() < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        return controller;
    }

    @Test
    public void rowsReachTheAdapterOnlyWhenTheLoadEnds() throws Exception {
        for (int n = 1; n <= 20; n++) {
            Activity activity = createWhileLoading(n).get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recView)).getAdapter();
            // Both checks run before any main-looper work, while the load's end is still queued.
            assertTrue(dialog.isShowing());
            assertEquals("VideoActivityTopAlbum" + n, 0, adapter.getItemCount());
            waitUntil(() -> !dialog.isShowing());
            assertEquals(2, adapter.getItemCount());
        }
    }

    @Test
    public void leavingWhileLoadingClosesTheDialog() throws Exception {
        for (int n = 1; n <= 20; n++) {
            ActivityController<? extends Activity> controller = createWhileLoading(n);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // destroy() runs pause, stop and destroy. The dialog must be closed by then, although
            // the load never finished.
            controller.destroy();
            assertFalse("VideoActivityTopAlbum" + n, dialog.isShowing());
            // The load's end then runs on a screen that is gone.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void itemWithoutResourceIdEndsTheList() throws Exception {
        // The middle entry has no videoId, so WebApis sends it without a resourceId. The album is
        // expected to stop there and show neither that entry nor the third.
        playlist("YOUR_PLAYLIST_ID_4", "[{\"title\": \"Kept\", \"videoId\": \"k1\"}, {\"title\": \"No id\"},"
                + " {\"title\": \"After\", \"videoId\": \"k3\"}]");
        assertEquals(List.of("Kept"), titles(openAlbum(VideoActivityTopAlbum4.class)));
    }

    @Test
    public void unknownPlaylistListsNothing() {
        // No file is written for album 9, so the server answers 404 with an error body. The dialog
        // must still close, since openAlbum waits for that, and no row appears.
        assertEquals(List.of(), titles(openAlbum(VideoActivityTopAlbum9.class)));
    }

    static void touch(RecyclerView list, int action, long downTime, float y) {
        // The DOWN and UP of one gesture share downTime so that the gesture detector pairs them. x
        // is the list's horizontal middle, and y is measured from the list's top.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, list.getWidth() / 2f, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensTheRowsVideoAndLongPressOrMissOpensNothing() throws Exception {
        playlist("YOUR_PLAYLIST_ID_7", "[{\"title\": \"One\", \"videoId\": \"vid1\"}, {\"title\": \"Two\", \"videoId\": \"vid2\"}]");
        Activity activity = openAlbum(VideoActivityTopAlbum7.class);
        RecyclerView list = activity.findViewById(R.id.recView);
        View second = list.getChildAt(1);
        float middle = (second.getTop() + second.getBottom()) / 2f;

        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, middle);
        touch(list, MotionEvent.ACTION_UP, down, middle);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Vipl.class.getName(), started.getComponent().getClassName());
        assertEquals("vid2", started.getStringExtra("url"));

        down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, middle);
        // Lets the detector's delayed long-press message fire. It is due at most tap timeout plus
        // long-press timeout after the down, and the extra 100 ms covers scheduling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        touch(list, MotionEvent.ACTION_UP, down, middle);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 20 px below the second row lies inside the list but over no row, so findChildViewUnder
        // finds nothing. The assertion checks that the list is tall enough for that.
        float below = second.getBottom() + 20;
        assertTrue(below < list.getHeight());
        down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, below);
        touch(list, MotionEvent.ACTION_UP, down, below);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
