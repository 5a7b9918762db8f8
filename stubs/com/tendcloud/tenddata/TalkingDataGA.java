// Stand-in for TalkingData Game Analytics: custom events are only logged.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";

    private TalkingDataGA() {
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        Log.i(TAG, "event " + eventId + " " + eventData);
    }
}
