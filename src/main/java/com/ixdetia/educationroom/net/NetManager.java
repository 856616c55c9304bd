package com.ixdetia.educationroom.net;

import com.ixdetia.educationroom.constant.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The module's one Retrofit, on {@link Constant#BaseUrl}. It is built on first use and again
 * whenever the base URL has changed since, so a later {@code RoomManager.setBaseUrl} takes effect.
 */
public class NetManager {

    /**
     * The holder class defers creation to the first getInstance, and class initialisation makes it
     * thread-safe.
     */
    private static class SingleTon {
        private static NetManager instance = new NetManager();
    }

    public static NetManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * One client is shared across rebuilds, so its connections and timeouts (15 s connect, 30 s
     * read/write) stay the same.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private Retrofit retrofit;
    private String baseUrl;

    private NetManager() {
    }

    /**
     * Synchronized so two threads cannot build two Retrofits at the same moment.
     */
    public synchronized <T> T create(Class<T> service) {
        // BaseUrl must be set before the first call; a null value throws at url.equals.
        String url = Constant.BaseUrl;
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // Retrofit wants the base to end with a slash; paths are relative to it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
