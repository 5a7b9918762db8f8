package com.xm.hall.plugins.impl;

/**
 * Registered by ThirdSDKUtils.init; nothing calls it yet. Uploads go through FtpOper.
 */
public class AliOSSPlugin {
}
