/*
 * Shows the first page of one YouTube playlist, whose ID is in R.string.l14, as a list under a
 * banner ad, and opens Vipl for a tapped row. onCreate loads the ad, binds a VideoAd adapter to
 * vidListnya and starts FetchData. FetchData shows a progress dialog and downloads and parses the
 * playlistItems response on a worker thread into its own list. Back on the UI thread it appends
 * that list to vidListnya, notifies the adapter and closes the dialog. A tap stores the row's
 * video ID in vidUrl and hands it to Vipl.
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

public class VideoActivityTopAlbum14 extends AppCompatActivity {
    /**
     * Shared with the adapter; it starts empty and only onPostExecute adds to it, so a tap can
     * index it by the row's position.
     */
    List<Object> vidListnya = new ArrayList<>();
    RecyclerView recViewnya;
    RecyclerView.Adapter adapternya;
    private RecyclerView.LayoutManager mLayoutManager;
    String vidUrl;
    /**
     * Created in FetchData.onPreExecute, which execute() runs at once during onCreate, so it is
     * set before onDestroy uses it.
     */
    ProgressDialog dialognya;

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
        adapternya = new VideoAd(this, vidListnya);
        recViewnya.setAdapter(adapternya);

        mLayoutManager = new LinearLayoutManager(this);

        // The cast to Video holds because FetchData only adds Video objects; long presses are
        // ignored.
        recViewnya.addOnItemTouchListener(
                new RecyclerTouchListener(this, recViewnya, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Video video = (Video) vidListnya.get(position);

                        // action() reads this field instead of taking a parameter, so it must be
                        // set first; it holds a videoId from the response, not a full address.
                        vidUrl = video.getUrl_video();
                        action();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );

        // The list stays empty, with the dialog showing, until onPostExecute runs after the
        // download.
        new FetchData().execute();
        // Replaces the manager set above, made from the application context, with one made from
        // this activity; both lay rows out vertically.
        recViewnya.setLayoutManager(mLayoutManager);

    }

    public void action() {
        Intent intent = new Intent(this, Vipl.class);
        intent.putExtra("url", vidUrl);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A load that is still running must not leave its dialog on this closed screen.
        dialognya.dismiss();
        super.onDestroy();
    }



    /**
     * Loads the playlist named by R.string.l14 on a worker thread, for onPostExecute to add to
     * vidListnya on the UI thread; an AsyncTask runs only once, so data starts empty for each load.
     */
    private class FetchData extends AsyncTask<Void, Void, Void> {
        String data ="";
        String tit;
        String th;
        String ur;
        Video video;
        List<Object> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialognya = new ProgressDialog(VideoActivityTopAlbum14.this);
            dialognya.setIndeterminate(false);
            dialognya.setMessage("Loading video ...");
            dialognya.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // With maxResults=25 and no page token, only the first page is asked for, so at
                // most 25 videos are listed.
                URL url = new URL("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
                        +getString(R.string.l14)+"&key="+getString(R.string.api)+"&maxResults=25");

                HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";

                while (line != null){
                    line = reader.readLine();
                    data = data + line;
                }
                reader.close();
                connection.disconnect();
                // Each item needs snippet.title, snippet.thumbnails.medium.url and
                // snippet.resourceId.videoId; a missing one throws, which ends the loop but keeps
                // earlier items, so if item 4 of 10 lacks a medium thumbnail, items 1 to 3 still
                // show.
                try {

                    JSONArray ary = new JSONObject(data).getJSONArray("items");

                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject obj = ary.getJSONObject(i);
                        JSONObject snippet = obj.getJSONObject("snippet");

                        tit = snippet.getString("title");
                        th = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        ur = snippet.getJSONObject("resourceId").getString("videoId");

                        video = new Video(th, tit, ur);
                        // onPostExecute adds these to the adapter's list on the UI thread, and
                        // notifies it there.
                        fetched.add(video);

                        Log.d("Video Title", tit);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e){
                e.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();
            }

            // Caught errors are only printed and the task still completes, so onPostExecute runs
            // with whatever fetched holds, possibly nothing, and the dialog still closes.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            vidListnya.addAll(fetched);
            // Needed because addAll alone does not tell the adapter that rows were added.
            adapternya.notifyDataSetChanged();
            dialognya.dismiss();
        }
    }

}
