/*
 * Fills a vertical list, shown under a banner ad, with videos from the YouTube playlist whose id
 * is string resource l19, and opens Vipl with a tapped video's value as the "url" extra. onCreate
 * attaches an adapter over vidListnya, adds the tap handler and starts FetchData. FetchData puts
 * up a progress dialog, then reads and parses the playlistItems JSON in the background into its
 * own list. On the main thread it appends that list to vidListnya, tells the adapter to redraw and
 * closes the dialog.
 */
package com.rallavio.sc.jam.dua.latin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivityTopAlbum19 extends AppCompatActivity {
    private AdView UnitBan;
    RecyclerView recViewnya;
    RecyclerView.Adapter adapternya;

    /**
     * This is the single list behind both the adapter and the tap handler, so a tapped position
     * indexes it; it is empty until FetchData completes.
     */
    List<Object> vidListnya = new ArrayList<>();

    ProgressDialog dialognya;

    /**
     * Written by the tap handler and read by action() right after.
     */
    String vidUrl;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarlagu);

        UnitBan = findViewById(R.id.mabri);
        AdRequest adRequest = new AdRequest.Builder().build();
        UnitBan.loadAd(adRequest);

        recViewnya = findViewById(R.id.recView);
        recViewnya.setHasFixedSize(true);
        // mLayoutManager, set at the end of onCreate, takes this one's place with the same
        // vertical orientation.
        recViewnya.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recViewnya.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps this same list object, which is why adding to vidListnya and notifying
        // the adapter shows new rows.
        adapternya = new VideoAd(this, vidListnya);
        recViewnya.setAdapter(adapternya);

        mLayoutManager = new LinearLayoutManager(this);

        recViewnya.addOnItemTouchListener(new RecyclerTouchListener(this, recViewnya, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, int position) {

                // The cast is valid because only Video objects are ever added; tapping the first
                // row reads index 0.
                Video video = (Video) vidListnya.get(position);
                vidUrl = video.getUrl_video();
                action();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Loading is asynchronous; until onPostExecute runs, the list has no rows.
        new FetchData().execute();

        recViewnya.setLayoutManager(mLayoutManager);

    }

    /**
     * vidUrl must already be set when this runs, since it is read from the field rather than
     * passed in.
     */
    public void action() {
        startActivity(new Intent(this, Vipl.class)
                .putExtra("url", vidUrl));
    }

    @Override
    protected void onDestroy() {
        // A load that is still running must not leave its dialog on this closed screen.
        dialognya.dismiss();
        super.onDestroy();
    }

    private class FetchData extends AsyncTask<Void, Void, Void> {
        String data = "";
        String tit = "";
        String th = "";
        String ur = "";

        Video video;
        /**
         * Kept separate from vidListnya while on the worker thread and merged only in
         * onPostExecute on the main thread.
         */
        List<Object> fetched = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is held in the activity field so that onPostExecute and onDestroy can
            // both reach it.
            dialognya = new ProgressDialog(VideoActivityTopAlbum19.this);
            dialognya.setIndeterminate(false);
            dialognya.setMessage("Loading video ...");
            dialognya.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Fetches a single page of at most 25 items; with 50 videos in the playlist, only
                // the first 25 are listed.
                URL url = new URL("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + getString(R.string.l19) + "&key=" + getString(R.string.api) + "&maxResults=25");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";

                while (line != null) {
                    line = reader.readLine();
                    data += line;
                }
                reader.close();
                urlConnection.disconnect();


                try {
                    JSONArray ar = new JSONObject(data).getJSONArray("items");

                    for (int i = 0; i < ar.length(); i++) {
                        // A missing snippet, title, medium thumbnail or resourceId.videoId in any
                        // item makes the org.json getter throw JSONException.
                        JSONObject snippet = ar.getJSONObject(i).getJSONObject("snippet");
                        tit = snippet.getString("title");
                        th = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        ur = snippet.getJSONObject("resourceId").getString("videoId");

                        video = new Video(th, tit, ur);

                        fetched.add(video);
                        Log.d("Video Title", tit);

                    }

                } catch (JSONException e) {
                    // Parsing stops at the failing item, but earlier items stay in fetched; a
                    // failure at the tenth item still shows nine rows.
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                // After a URL or I/O failure fetched is empty, so no rows are added, though the
                // dialog is dismissed as usual.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }

            // onPostExecute gets the videos from fetched, not from this return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Existing entries in vidListnya are kept, and the new ones are appended after them.
            vidListnya.addAll(fetched);
            adapternya.notifyDataSetChanged();
            dialognya.dismiss();
        }
    }
}
