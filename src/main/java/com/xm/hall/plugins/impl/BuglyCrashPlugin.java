package com.xm.hall.plugins.impl;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.AppActivity;

public class BuglyCrashPlugin {

    /**
     * Starts crash reporting, which ThirdSDKUtils.throwException posts to.
     */
    public BuglyCrashPlugin() {
        CrashReport.initCrashReport(AppActivity.getContext());
    }
}
