package com.project.gugu.music.service;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one RetrofitService of the app: Gson answers, RxJava 2 calls.
 */
public class RetrofitHelper {
    // a placeholder host: where the setting "standin.server" is given, requests go there (toSetting)
    private static final String BASE_URL = "https://api.gugu.example/";
    /**
     * Built on the first getInstance call and shared by every caller after that.
     */
    private static RetrofitHelper instance;
    private final RetrofitService server;

    private RetrofitHelper() {
        // The interceptor sees every request of this client, full-url calls included, so while the
        // setting is set the YouTube and geo-IP calls go to its host too.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(RetrofitHelper::toSetting).build();
        server = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    /**
     * The context is not read. Synchronized so that two first callers still share one instance.
     */
    public static synchronized RetrofitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    public RetrofitService getServer() {
        return server;
    }

    /**
     * While the setting "standin.server" holds a base url, every request goes there: its scheme,
     * host and port, the request's own path and query.
     */
    private static Response toSetting(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String setting = System.getProperty("standin.server");
        // A setting that HttpUrl.parse cannot read gives null, and the request goes out unchanged.
        HttpUrl to = setting == null ? null : HttpUrl.parse(setting);
        if (to == null) {
            return chain.proceed(request);
        }
        // The port is always copied, because HttpUrl fills in the scheme's default. A setting with
        // scheme http and port 8080 turns an https request on 443 into http on 8080.
        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
