/*
 * Lists the items of one YouTube playlist and opens a tapped one in Vipl. onCreate loads a banner
 * ad, binds the VideoAd adapter to vidListnya and starts FetchData. FetchData shows a progress
 * dialog while a worker thread downloads and parses the playlist. It then appends the parsed
 * videos to vidListnya and refreshes the adapter. A tap copies the chosen item's value into vidUrl
 * and calls action(), which reads that field.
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

public class VideoActivityTopAlbum3 extends AppCompatActivity {

    RecyclerView.Adapter adapternya;
    RecyclerView recViewnya;
    /**
     * Empty until FetchData.onPostExecute appends to it; onClick casts each element to Video, so
     * nothing else should be added.
     */
    List<Object> vidListnya = new ArrayList<>();


    String vidUrl;
    /**
     * Assigned in FetchData.onPreExecute, so it stays null until the first load starts.
     */
    ProgressDialog dialognya;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdView UnitBan;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarlagu);


        UnitBan = findViewById(R.id.mabri);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        UnitBan.loadAd(adRequest);


        recViewnya = findViewById(R.id.recView);
        recViewnya.setHasFixedSize(true);
        recViewnya.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recViewnya.setItemAnimator(new DefaultItemAnimator());


        adapternya = new VideoAd(this, vidListnya);
        recViewnya.setAdapter(adapternya);


        mLayoutManager = new LinearLayoutManager(this);


        recViewnya.addOnItemTouchListener(new RecyclerTouchListener(this, recViewnya, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Video video = (Video) vidListnya.get(position);
                vidUrl = video.getUrl_video();
                action();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));




        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // the dialog and the list are only handled on the UI thread.
        new FetchData().execute();


        // This replaces the manager set earlier; the list keeps a vertical LinearLayoutManager
        // built from the activity context.
        recViewnya.setLayoutManager(mLayoutManager);
    }

    /**
     * Reads vidUrl into the "url" extra, so vidUrl must be assigned first, as onClick does.
     */
    public void action() {
        Intent intent = new Intent(VideoActivityTopAlbum3.this, Vipl.class);
        intent.putExtra("url", vidUrl);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A load that is still running must not leave its dialog on this closed screen.
        dialognya.dismiss();
        super.onDestroy();
    }

    private class FetchData extends AsyncTask<Void, Void, Void> {


        Video video;
        /**
         * Built on the worker thread and moved into vidListnya only in onPostExecute, keeping the
         * shared list off the background thread.
         */
        List<Object> fetched = new ArrayList<>();
        String tit;
        String th;
        String ur;
        /**
         * A fresh FetchData starts with an empty buffer, so repeated loads do not mix text.
         */
        String data ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialognya = new ProgressDialog(VideoActivityTopAlbum3.this);
            dialognya.setIndeterminate(false);
            dialognya.setMessage("Loading video ...");
            // This is shown before the background work starts, and onPostExecute dismisses it, or
            // onDestroy if the screen closes first.
            dialognya.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The playlist id and API key are string resources; maxResults=25 limits the reply
                // to 25 items, and without a page token only the first page is fetched.
                URL url = new URL("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + getString(R.string.l3) + "&key=" + getString(R.string.api) + "&maxResults=25");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream stream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                String line = "";
                // readLine drops line endings, so lines are concatenated directly; JSON parsing
                // does not depend on them.
                while (line != null) {
                    line = reader.readLine();
                    data = data + line;
                }
                reader.close();
                connection.disconnect();
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    // If an item lacks a key, the JSONException ends the loop, but items parsed
                    // before it remain in fetched.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject snippet = jsonArray.getJSONObject(i).getJSONObject("snippet");
                        tit = snippet.getString("title");
                        th = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        ur = snippet.getJSONObject("resourceId").getString("videoId");

                        // Order is thumbnail, title, id, and the id is the bare videoId rather
                        // than a full link.
                        video = new Video(th, tit, ur);
                        fetched.add(video);
                        Log.d("Video Title", tit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                // On any failure here fetched stays empty; onPostExecute still runs, adds nothing
                // and dismisses the dialog.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The list is appended before notifying so the adapter sees the new rows when it
            // redraws.
            vidListnya.addAll(fetched);
            adapternya.notifyDataSetChanged();

            dialognya.dismiss();
        }
    }
}
