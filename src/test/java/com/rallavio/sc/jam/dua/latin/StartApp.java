/*
 * Runs one album as a user would and prints what happens instead of asserting. It starts WebApis
 * on the data folder, finds the album's launcher entry, opens it with AlbumScreensTest's helpers,
 * prints every title, waits for the visible thumbnails and saves a screenshot. If the chosen row
 * exists, it taps it, opens Vipl with the intent the tap started, reports the cued video and
 * presses back.
 */
package com.rallavio.sc.jam.dua.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.WebApis;

/**
 * The app's start here, with Robolectric as its host: mvn test -Dtest=StartApp [-Dalbum=N]
 * [-Drow=K] [-Dapi.data=DIR]. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 1 when the property is absent or not a number, so album
        // and row both default to 1.
        int album = Integer.getInteger("album", 1);
        int row = Integer.getInteger("row", 1);
        WebApis apis = WebApis.start(new File(System.getProperty("api.data", "stubs/data")));
        try {
            run(album, row);
        } finally {
            // stop() shuts the server down but leaves in place the proxy properties that start()
            // set.
            apis.stop();
        }
    }

    private static void run(int album, int row) throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo entry = null;
        for (ResolveInfo info : packages.queryIntentActivities(launcher, 0)) {
            // The leading dot keeps album 1 from matching VideoActivityTopAlbum11. If several
            // entries match anyway, the last one wins.
            if (info.activityInfo.name.endsWith(".VideoActivityTopAlbum" + album)) {
                entry = info;
            }
        }
        if (entry == null) {
            System.out.println("No launcher entry for album " + album);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        Activity activity = AlbumScreensTest.openAlbum(type);

        RecyclerView list = activity.findViewById(R.id.recView);
        // Counted from the adapter, not the child views, so rows below the screen are printed too,
        // each scrolled into view first.
        int count = list.getAdapter().getItemCount();
        System.out.println(entry.loadLabel(packages) + " lists " + count + " videos:");
        for (int i = 0; i < count; i++) {
            TextView title = scrollTo(list, i).findViewById(R.id.item_video_txt);
            System.out.println("  " + (i + 1) + ". " + title.getText());
        }
        if (count == 0) {
            System.out.println("The list is empty: the web API has no playlist for album " + album + ".");
        } else {
            // Back at the top, only the rows now on screen are awaited, so the screenshot shows
            // their images. One that never loads fails after 20 seconds.
            scrollTo(list, 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView thumbnail = list.getChildAt(i).findViewById(R.id.item_video_img);
                AlbumScreensTest.waitUntil(() -> thumbnail.getDrawable() != null);
            }
        }
        screenshot(activity, "album-" + album);
        // row is 1-based. The check comes after the screenshot, so the album screen is saved even
        // when there is nothing to tap.
        if (row < 1 || row > count) {
            System.out.println("No row " + row + " to tap.");
            return;
        }

        View child = scrollTo(list, row - 1);
        float middle = (child.getTop() + child.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        AlbumScreensTest.touch(list, MotionEvent.ACTION_DOWN, down, middle);
        AlbumScreensTest.touch(list, MotionEvent.ACTION_UP, down, middle);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            System.out.println("Tapping row " + row + " started nothing.");
            return;
        }
        System.out.println("Tapped row " + row + ": started " + started.getComponent().getShortClassName()
                + " with url=" + started.getStringExtra("url"));

        // Built from the started intent, so it receives the url extra that the album put in.
        Vipl player = Robolectric.buildActivity(Vipl.class, started).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.playtube);
        System.out.println("Player cued " + view.getCuedVideoId() + ", fullscreen=" + view.isFullscreen());
        screenshot(player, "player");

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("Back on the player: " + (player.isFinishing() ? "finished" : "still open"));
    }

    /** Scrolls the list until the row at position is wholly on the screen, and returns its view. */
    private static View scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AlbumScreensTest.waitUntil(() -> !list.isLayoutRequested());
        // findViewHolderForAdapterPosition finds only laid-out rows, which is why the layout pass
        // requested by scrollToPosition is awaited first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target must exist under the working directory, or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
