/*
 * Forwards analytics calls to TalkingData: custom events, mission begin and completion, and the
 * account id.
 */
package com.xm.hall.plugins.impl;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataPlugin {

    public void onEvent(String eventId, Map<String, String> data) {
        // The event API takes Object values, so the string map is copied into a map of that type.
        TalkingDataGA.onEvent(eventId, new HashMap<String, Object>(data));
    }

    public void onBegin(String id) {
        TDGAMission.onBegin(id);
    }

    public void onCompleted(String id) {
        TDGAMission.onCompleted(id);
    }

    public void setUserID(String uid) {
        TDGAAccount.setAccount(uid);
    }
}
