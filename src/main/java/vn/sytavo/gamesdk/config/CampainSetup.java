package vn.sytavo.gamesdk.config;

import android.os.Build;

import vn.sytavo.gamesdk.MYGMobileSdk;

/**
 * Campaign fields every request sends. Channel id and ref code are the prefs that
 * MYGMobileSdk fills from META-INF/app.properties.
 */
public final class CampainSetup {
    private static final String PLATFORM = "android";

    private CampainSetup() {
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static String getChanelId() {
        return MYGMobileSdk.getInstance().getSharePref().getPref("myg_pref_chanel_id", "");
    }

    public static String getRefCode() {
        return MYGMobileSdk.getInstance().getSharePref().getPref("myg_pref_ref_code", "");
    }

    /**
     * The device: manufacturer and model.
     */
    public static String getAgent() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPlatform() {
        return PLATFORM;
    }
}
