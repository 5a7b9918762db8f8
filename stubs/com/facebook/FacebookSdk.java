// Stand-in for the Facebook SDK's FacebookSdk: keeps the initialised flag and logs the application id it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile boolean sInitialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sInitialized = true;
        Log.i(TAG, "sdkInitialize (stand-in, no Facebook service)");
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setApplicationId(String applicationId) {
        Log.i(TAG, "setApplicationId " + applicationId);
    }
}
