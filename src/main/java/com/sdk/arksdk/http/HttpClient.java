/*
 * Builds one Retrofit client over OkHttp with Gson and RxJava support, and subscribes observables
 * so work runs off the main thread while callbacks arrive on it. Callers take getRetrofit() to
 * create service interfaces, build an Observable from them, then pass it with a Subscriber to
 * execute or request.
 */
package com.sdk.arksdk.http;

import com.sdk.arksdk.config.GameConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit client of the SDK server; requests run on the io scheduler and answer on the main
 * thread. The server address is the system property ark.api.url, by default GameConfig.API_URL.
 */
public class HttpClient {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build only
     * one client.
     */
    private static HttpClient instance;
    private final Retrofit retrofit;

    private HttpClient() {
        // The same timeout is applied to connecting, reading and writing.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(GameConfig.TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(GameConfig.TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(GameConfig.TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        // The base URL is read once, here, so changing the system property later has no effect on
        // an existing instance; Retrofit requires that it end with "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ark.api.url", GameConfig.API_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public void execute(Observable observable, Subscriber subscriber) {
        // Subscriber callbacks run on the main thread, so they may touch views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Alias of execute.
     */
    public void request(Observable observable, Subscriber subscriber) {
        execute(observable, subscriber);
    }
}
