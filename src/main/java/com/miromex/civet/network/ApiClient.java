package com.miromex.civet.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit every Api interface is created from. The base URL is read once, from the
 * system property civet.baseUrl, when the first call builds the instance.
 */
public class ApiClient {

    private static Retrofit instance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor())
                    .build();
            instance = new Retrofit.Builder()
                    .baseUrl(System.getProperty("civet.baseUrl", "http://localhost:8480/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the main thread, as Retrofit does by itself on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return instance;
    }
}
