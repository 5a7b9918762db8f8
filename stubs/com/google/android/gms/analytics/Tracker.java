// Stand-in for Google Analytics' Tracker: keeps the fields set and the last hit sent; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private final Map<String, String> mFields = new HashMap<String, String>();
    private Map<String, String> mLastHit;
    private boolean mExceptionReporting;
    private long mSessionTimeout;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    public synchronized void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public synchronized void setSessionTimeout(long sessionTimeout) {
        mSessionTimeout = sessionTimeout;
    }

    public synchronized void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public synchronized void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }

    public synchronized void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    public synchronized String get(String key) {
        return mFields.get(key);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        mLastHit = hit;
        Log.i(TAG, "hit kept, not sent: " + hit);
    }
}
