package com.priridex.pspiletools.api;

import android.content.Context;
import android.text.TextUtils;

import com.priridex.pspiletools.app.storage.LocalStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit {@link ApiService} on the server address: the one stored in LocalStore when
 * set, else {@link AppConstants#SERVER_URL}. The address is read on every call, so a changed one
 * is used by the next request. {@link #init(Context)} must have been called (CommonActivity does
 * it first thing in onCreate).
 */
public class ApiClient {

    /** The one OkHttp client; per-timeout clients share its connection pool and threads. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder().build();

    /** Services by "address|timeout". */
    private static final Map<String, ApiService> SERVICES = new ConcurrentHashMap<>();

    /**
     * This is null until init, and only SERVER_URL is used before then.
     */
    private static volatile Context appContext;

    private ApiClient() {
    }

    /**
     * Keeps the application context, to read the stored server address.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // The given context is used when it has no application context.
        appContext = app != null ? app : context;
    }

    /**
     * The service with the default timeout. hostType names the server in the calls; there is one
     * server, so it does not change the address.
     */
    public static ApiService getService(int hostType) {
        return getService(hostType, AppConstants.DEFAULT_TIMEOUT_MS);
    }

    /**
     * The service whose calls time out (connect, read, write) after timeoutMs milliseconds.
     */
    public static ApiService getService(int hostType, int timeoutMs) {
        String baseUrl = baseUrl();
        String key = baseUrl + "|" + timeoutMs;
        ApiService service = SERVICES.get(key);
        if (service == null) {
            service = create(baseUrl, timeoutMs);
            SERVICES.put(key, service);
        }
        return service;
    }

    /**
     * The address in use: LocalStore's server address when one is stored (and is an http(s) URL),
     * else SERVER_URL; always ending with "/".
     */
    public static String baseUrl() {
        String url = null;
        if (appContext != null) {
            url = LocalStore.getInstance(appContext).getServerUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = AppConstants.SERVER_URL;
        }
        // Whitespace is trimmed and a trailing "/" ensured, because Retrofit rejects a base URL
        // that does not end with "/".
        url = url.trim();
        url = url.endsWith("/") ? url : url + "/";
        // An address that is not an http(s) URL cannot be used: the default one is.
        return HttpUrl.parse(url) != null ? url : AppConstants.SERVER_URL;
    }

    private static ApiService create(String baseUrl, int timeoutMs) {
        // The derived client shares BASE_CLIENT's pool and threads; only the timeouts differ.
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
