package com.velnetec.rasnal.retrofit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds ApiClient instances against BASE_URL, with Gson converting request and response bodies.
 */
public class ServiceGenerator {
    public static final String BASE_URL = System.getProperty("rasnal.api.url", "https://api.example/api/");
    private static Retrofit retrofit = null;
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Builds a new Retrofit and OkHttpClient on every call. Read and connect wait up to 60 seconds
     * each.
     */
    public static ApiClient createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getRetrofitClient())
                .build();

        return retrofit.create(ApiClient.class);
    }

    private static OkHttpClient getRetrofitClient() {

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.readTimeout(60, TimeUnit.SECONDS);
        client.connectTimeout(60, TimeUnit.SECONDS);

        return client.build();
    }

    /**
     * Reuses the shared static builder. client() replaces whatever client an earlier call set on
     * it.
     */
    public static <S> S createService(Class<S> serviceClass, Context ctx) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only a debuggable build logs; a release build keeps headers, the access token and bodies
        // out of the device log.
        logging.setLevel((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // The same logger is added as both an application and a network interceptor, so a debug
        // build prints a request before and after OkHttp adds its own headers.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging);

        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        // Caps the whole call, including retries and redirects, at 60 seconds.
        httpClient.callTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.addNetworkInterceptor(logging);

        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
}
