/*
 * Builds a Retrofit client for the fixed production root URL with a Gson converter, and turns it
 * into an ApiService proxy that the screens use for backend calls.
 */
package com.gardanex.ingenium.shed.Activity.Backend;

import android.support.v7.app.AppCompatActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient extends AppCompatActivity {

    private static final String ROOT_URL_PRODUCTION = "http://203.0.113.10:3000/";
    private static final String ROOT_URL_DEVELOPMENT = "http://203.0.113.11:3000/";


    /**
     * Nothing is cached, so each call, including each getApiService call, builds a new Retrofit
     * instance.
     */
    public Retrofit getRetrofitInstance(){

        Retrofit production = new Retrofit.Builder()
                .baseUrl(ROOT_URL_PRODUCTION)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return production;
    }

    public ApiService getApiService(){
        return getRetrofitInstance().create(ApiService.class);
    }
}
