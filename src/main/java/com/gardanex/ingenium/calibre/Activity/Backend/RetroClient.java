/*
 * Supplies the ApiService used by the account and notification screens: getRetrofitInstance builds
 * a Retrofit client aimed at the production root URL with Gson JSON conversion, and getApiService
 * has Retrofit implement ApiService on it.
 */
package com.gardanex.ingenium.calibre.Activity.Backend;

import android.support.v7.app.AppCompatActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient extends AppCompatActivity {
    //Development server
    private static final String ROOT_URL_DEVELOPMENT = "http://203.0.113.1:3000/";

    //Live Server
    private static final String ROOT_URL_PRODUCTION = "http://203.0.113.2:3000/";

    /*Builds the Retrofit client */

    public Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(ROOT_URL_PRODUCTION)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /*Creates the API service object*/

    public ApiService getApiService() {
        // Each call builds a fresh Retrofit instance.
        return getRetrofitInstance().create(ApiService.class);
    }
}
