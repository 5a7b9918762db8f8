// Stand-in for Bugly's CrashReport: no crash service here, a caught exception is logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void initCrashReport(Context context) {
        Log.i(TAG, "initCrashReport (stand-in, reports are only logged)");
    }

    public static void postCatchedException(Throwable thr) {
        Log.e(TAG, "caught exception", thr);
    }
}
