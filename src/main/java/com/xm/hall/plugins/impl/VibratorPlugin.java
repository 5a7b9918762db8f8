package com.xm.hall.plugins.impl;

import android.content.Context;
import android.os.Vibrator;

import org.cocos2dx.lua.AppActivity;

public class VibratorPlugin {

    /**
     * Android's pattern format: off/on durations in ms; repeat is the index to loop from, -1 once.
     */
    public void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }
}
