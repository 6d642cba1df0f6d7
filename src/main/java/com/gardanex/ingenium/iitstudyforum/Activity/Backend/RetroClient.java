/*
 * Builds a Retrofit client with a Gson converter whose base URL is the backend.url system
 * property, falling back to the production root, and turns it into an ApiService proxy; each
 * getApiService call builds a new Retrofit.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Backend;

import android.support.v7.app.AppCompatActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient extends AppCompatActivity {

    private static final String ROOT_URL_PRODUCTION = "http://203.0.113.10:3000/";  // Production
    private static final String ROOT_URL_DEVELOPMENT = "http://203.0.113.20:3000/"; // Development

    // Using Retrofit
    public Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", ROOT_URL_PRODUCTION))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    
    public ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
