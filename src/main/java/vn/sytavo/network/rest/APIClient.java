/*
 * Builds and caches the Retrofit instances for three servers: the primary mobile server, its
 * backup, and a graph server whose base URL the caller supplies. Each getter builds its instance
 * on the first call and returns the cached one on every later call. Each instance gets a Gson
 * converter and a new OkHttpClient whose connect, write and read timeouts are all TIME_OUT
 * seconds. The three getters share mOkHttpClient, which ends up holding the client of whichever
 * instance was built last.
 */
package vn.sytavo.network.rest;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * These are defaults only: the first build of each client reads the system properties
     * vn.sytavo.mobile.url and vn.sytavo.mobile.backup.url, and falls back to these values when
     * the property is unset. Retrofit rejects a base URL that does not end in a slash.
     */
    private static final String BASE_URL_MOBILE = "https://mobile.gamesdk.example/";
    private static final String BASE_URL_MOBILE_BACKUP = "https://mobile-backup.gamesdk.example/";

    /**
     * Seconds; used for each of the connect, write and read timeouts of every client built here.
     */
    private static final int TIME_OUT = 20;

    /**
     * Each field stays null until its getter first runs; after that the getter returns it
     * unchanged, so a later change to a system property has no effect.
     */
    private static Retrofit retrofitMobile = null;
    private static Retrofit retrofitMobileBackup = null;
    private static Retrofit retrofitGraph = null;

    private static OkHttpClient mOkHttpClient = null;

    public static Retrofit getMobileClient(Context context) throws
                   KeyManagementException, CertificateException,
                   KeyStoreException, NoSuchAlgorithmException,
                   IOException {
        if (retrofitMobile == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(System.getProperty("vn.sytavo.mobile.url", BASE_URL_MOBILE))
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS);

            // Each getter builds its own OkHttpClient, so the Retrofit instances do not share one
            // client's connection pool or dispatcher.
            mOkHttpClient = okHttpClientBuilder.build();
            builder.client(mOkHttpClient);

            retrofitMobile = builder.build();
        }

        return retrofitMobile;
    }

    public static Retrofit getMobileClientBackup(Context context) throws
            KeyManagementException, CertificateException,
            KeyStoreException, NoSuchAlgorithmException,
            IOException {
        if (retrofitMobileBackup == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(System.getProperty("vn.sytavo.mobile.backup.url", BASE_URL_MOBILE_BACKUP))
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS);

            mOkHttpClient = okHttpClientBuilder.build();
            builder.client(mOkHttpClient);

            retrofitMobileBackup = builder.build();
        }

        return retrofitMobileBackup;
    }

    /**
     * baseUrl is used only on the first call: once retrofitGraph is set, later calls return it
     * even when they pass a different URL.
     */
    public static Retrofit getGraphClient(Context context, String baseUrl) throws
            CertificateException, KeyStoreException, IOException,
            KeyManagementException, NoSuchAlgorithmException {
        if (retrofitGraph == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create());

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS);

            mOkHttpClient = okHttpClientBuilder.build();
            builder.client(mOkHttpClient);

            retrofitGraph = builder.build();
        }

        return retrofitGraph;
    }
}
