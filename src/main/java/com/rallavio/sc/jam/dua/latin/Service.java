/*
 * Declares the track search; client id and a limit of 25 are fixed in the annotation, so CLIENT_ID
 * must stay a constant, and only q varies.
 */
package com.rallavio.sc.jam.dua.latin;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Service {

    @GET("/tracks?client_id=" + Cloud.CLIENT_ID + "&limit=25")
    Call<List<Track>> getListTrack(@Query("q") String query);

}
