// Stand-in for TalkingData's TDGAMission: mission begin and completion are only logged.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    private static final String TAG = "TDGAMission";

    private TDGAMission() {
    }

    public static void onBegin(String missionId) {
        Log.i(TAG, "begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TAG, "completed " + missionId);
    }
}
