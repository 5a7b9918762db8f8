package com.xm.hall.plugins.impl;

/**
 * Registered by ThirdSDKUtils.init; nothing calls it yet.
 */
public class NetSignalStrengthPlugin {
}
