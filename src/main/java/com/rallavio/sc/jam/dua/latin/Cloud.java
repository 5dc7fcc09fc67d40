/*
 * Holds shared endpoint constants and builds one Retrofit client at class load, with a Gson
 * converter, whose Service proxy is the single instance getService returns.
 */
package com.rallavio.sc.jam.dua.latin;

import java.io.Serializable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Cloud implements Serializable {

    /**
     * Read once when RETROFIT is initialised, so reassigning it later changes no client.
     */
    private static String API_URL = "https://api.soundcloud.com";
    public static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
    public static final String YT_URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=";
    private static final Retrofit RETROFIT = new Retrofit.Builder().baseUrl(API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    private static final Service SERVICE = RETROFIT.create(Service.class);

    public static Service getService() {
        return SERVICE;
    }

}
