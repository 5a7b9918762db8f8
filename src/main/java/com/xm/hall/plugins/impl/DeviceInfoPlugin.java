package com.xm.hall.plugins.impl;

import org.cocos2dx.lua.AppActivity;

import vn.sytavo.helper.AndroidHelper;

public class DeviceInfoPlugin {

    /**
     * The same device id the SDK uses for its fast login.
     */
    public String getDeviceID() {
        return AndroidHelper.getDeviceId(AppActivity.getContext());
    }
}
