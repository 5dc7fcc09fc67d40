/*
 * Turns one playlist into a scrolling video list and plays the tapped entry in Vipl. onCreate
 * loads a banner ad, hooks a VideoAd adapter onto vidListnya and runs FetchData. That task shows a
 * progress dialog, fetches up to 25 playlist items from the YouTube Data API in the background and
 * maps each to a Video. On the main thread it adds them to vidListnya and tells the adapter to
 * redraw. A tap hands the selected item's value to the player as the "url" extra.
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

public class VideoActivityTopAlbum9 extends AppCompatActivity {

    RecyclerView recViewnya;
    RecyclerView.Adapter adapternya;
    ProgressDialog dialognya;
    /**
     * The adapter reads this very list, so rows show up only after items are added here and the
     * adapter is notified; onPostExecute is the only writer.
     */
    List<Object> vidListnya = new ArrayList<>();
    String vidUrl;
    private AdView UnitBan;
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
        recViewnya.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recViewnya.setItemAnimator(new DefaultItemAnimator());
        adapternya = new VideoAd(this, vidListnya);
        recViewnya.setAdapter(adapternya);

        mLayoutManager = new LinearLayoutManager(this);
        recViewnya.addOnItemTouchListener(
                new RecyclerTouchListener(this, recViewnya, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Rows mirror vidListnya in order, so the position indexes it directly;
                        // the cast holds because nothing but Video objects is ever added.
                        Video video = (Video) vidListnya.get(position);
                        vidUrl = video.getUrl_video();
                        action();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));


        // onPreExecute runs synchronously within execute(), so dialognya is set before onCreate
        // ends and onDestroy can dismiss it.
        new FetchData().execute();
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

    private class FetchData extends AsyncTask<Void,Void,Void> {
        String data = "";
        String tit, th, ur;
        Video video;
        List<Object> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialognya = new ProgressDialog(VideoActivityTopAlbum9.this);
            dialognya.setIndeterminate(false);
            dialognya.setMessage("Loading video ...");
            dialognya.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fetches a single page capped at 25 items with no page token, so only the first
                // page of a longer playlist is shown.
                URL url = new URL("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
                        + getString(R.string.l9) + "&key=" + getString(R.string.api) +"&maxResults=25");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while (line != null){
                    line = bufferedReader.readLine();
                    data = data + line;
                }
                bufferedReader.close();
                httpURLConnection.disconnect();

                try {
                    // Reads the items array from the top-level object; the title, medium thumbnail
                    // URL and resourceId.videoId from each snippet make up one Video.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArr = jsonObject.getJSONArray("items");

                    for(int i=0; i<jsonArr.length(); i++){
                        JSONObject snippet = jsonArr.getJSONObject(i).getJSONObject("snippet");
                        tit = snippet.getString("title");
                        th = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        ur = snippet.getJSONObject("resourceId").getString("videoId");
                        video = new Video(th, tit, ur);
                        fetched.add(video);

                        Log.d("Video Title",tit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This is the main thread that also binds rows, so results wait in fetched until now;
            // the dialog is closed after the list refresh.
            vidListnya.addAll(fetched);
            adapternya.notifyDataSetChanged();
            dialognya.dismiss();
        }
    }
}
