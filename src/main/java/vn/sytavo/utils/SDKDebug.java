package vn.sytavo.utils;

import android.util.Log;

/**
 * Log wrapper of the SDK. Nothing is logged while DEBUG is false, including the error level,
 * because some callers log session data.
 */
public final class SDKDebug {
    private static final String TAG = "MYGSDK";

    public static boolean DEBUG = false;

    private SDKDebug() {
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
