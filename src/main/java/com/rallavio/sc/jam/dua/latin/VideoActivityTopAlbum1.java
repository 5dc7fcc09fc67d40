/*
 * Shows one playlist's videos in a vertical list with a banner ad and starts Vipl for a tapped
 * entry. onCreate binds the adapter to vidListnya and starts FetchData. FetchData shows a progress
 * dialog and fetches and parses the playlist JSON into its own list on a background thread. Back
 * on the UI thread it appends that list to vidListnya and refreshes the adapter.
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

public class VideoActivityTopAlbum1 extends AppCompatActivity {

    /**
     * Written by each tap just before action() reads it; holds a videoId, not a full link.
     */
    String vidUrl;
    RecyclerView recViewnya;
    List<Object> vidListnya = new ArrayList<>();
    /**
     * Assigned in onPreExecute, which execute() runs synchronously, so it is set before onCreate
     * returns.
     */
    ProgressDialog dialognya;
    RecyclerView.Adapter adapternya;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdView UnitBan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarlagu);

        UnitBan = findViewById(R.id.mabri);
        AdRequest adRequest = new AdRequest.Builder().build();
        UnitBan.loadAd(adRequest);

        recViewnya = findViewById(R.id.recView);
        recViewnya.setHasFixedSize(true);
        recViewnya.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recViewnya.setItemAnimator(new DefaultItemAnimator());

        // onPostExecute adds to this same vidListnya object rather than replacing it, then
        // notifies the adapter.
        adapternya = new VideoAd(VideoActivityTopAlbum1.this, vidListnya);
        recViewnya.setAdapter(adapternya);

        mLayoutManager = new LinearLayoutManager(this);

        recViewnya.addOnItemTouchListener(new RecyclerTouchListener(this, recViewnya, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes vidListnya, whose entries FetchData builds as Video objects.
                Video video = (Video) vidListnya.get(position);
                vidUrl = video.getUrl_video();

                action();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        new FetchData().execute();
        // Replaces the layout manager set earlier; both are vertical LinearLayoutManagers, so the
        // list looks the same.
        recViewnya.setLayoutManager(mLayoutManager);
    }


    /**
     * Sends the tapped video id to Vipl under the extra "url"; vidUrl must already be set, as
     * onClick does.
     */
    public void action() {
        Intent i = new Intent(this, Vipl.class);
        i.putExtra("url", vidUrl);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // A load that is still running must not leave its dialog on this closed screen.
        dialognya.dismiss();
        super.onDestroy();
    }

    /**
     * data accumulates the response, tit, th and ur are overwritten per item, and fetched gathers
     * results off the UI thread.
     */
    private class FetchData extends AsyncTask<Void, Void, Void> {
        String data = "";
        String tit, th, ur;
        Video video;
        List<Object> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialognya = new ProgressDialog(VideoActivityTopAlbum1.this);
            dialognya.setIndeterminate(false);
            dialognya.setMessage("Loading video ...");
            dialognya.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The l1 string resource fills YT_URL's trailing playlistId=, the api resource is
                // the key, and maxResults caps the single request at 25 entries.
                URL url = new URL(Cloud.YT_URL + getString(R.string.l1) + "&key="
                        + getString(R.string.api) + "&maxResults=25");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // readLine strips line breaks, so the body is joined into one string; the loop
                // ends when readLine returns null.
                while (line != null) {
                    line = bufferedReader.readLine();
                    data = data + line;
                }
                bufferedReader.close();
                httpURLConnection.disconnect();

                try {
                    // Every item needs snippet.title, thumbnails.medium.url and
                    // resourceId.videoId; a missing key throws out of the loop, so if item 7 of 25
                    // lacks one, fetched keeps items 0 to 6.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject items = jsonArray.getJSONObject(i);
                        JSONObject snippet = items.getJSONObject("snippet");
                        tit = snippet.getString("title");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        th = medium.getString("url");

                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        ur = resourceId.getString("videoId");

                        video = new Video(th, tit, ur);
                        fetched.add(video);
                        Log.d("Video Title", tit);
                    }

                } catch (JSONException e) {
                    // The error is just logged; onPostExecute still runs with what fetched holds.
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                // Either a URL or a network failure leaves fetched empty, so the list stays empty
                // while the dialog still closes.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, which alone adds the fetched items to the adapter's list, so
            // the list refreshes once.
            vidListnya.addAll(fetched);
            adapternya.notifyDataSetChanged();
            // Runs whether or not anything was fetched, closing the dialog from onPreExecute.
            dialognya.dismiss();
        }
    }
}
