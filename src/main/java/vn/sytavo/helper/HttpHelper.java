/*
 * Lazily created singleton that hands out one shared Gson instance.
 */
package vn.sytavo.helper;

import com.google.gson.Gson;

/**
 * Holds the one Gson the SDK's caches use.
 */
public class HttpHelper {
    private static HttpHelper mInstance;
    private final Gson mGson = new Gson();

    /**
     * synchronized so concurrent first calls still create one instance.
     */
    public static synchronized HttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelper();
        }
        return mInstance;
    }

    public Gson getGson() {
        return mGson;
    }
}
