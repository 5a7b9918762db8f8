/*
 * Static device and app facts for the SDK: a stable device id, the app's version name and code,
 * its package name and the first non-loopback IPv4 address, plus hiding the soft keyboard. The
 * version and IP lookups give an empty string when they fail, logging a warning instead of
 * throwing.
 */
package vn.sytavo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import vn.sytavo.utils.SDKDebug;
import vn.sytavo.utils.SharedPref;

public final class AndroidHelper {
    /**
     * Pref key under which the generated fallback id is kept.
     */
    private static final String PREF_DEVICE_ID = "myg_pref_device_id";

    private AndroidHelper() {
    }

    /**
     * ANDROID_ID; where the device has none, a random id made once and kept in the SDK's prefs.
     * Fast login uses it as the user name, so it must stay the same.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            // Only reached when ANDROID_ID is null; an id stored on an earlier call is reused, so
            // the same device keeps one id across calls.
            SharedPref sharedPref = new SharedPref(context);
            deviceId = sharedPref.getPref(PREF_DEVICE_ID);
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
                sharedPref.setPref(PREF_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when package info can't be read or has no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode as decimal text, for example 12 becomes "12"; empty when package info can't
        // be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The first IPv4 address that is not a loopback one, or "".
     */
    public static String getIPAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the platform lists them; the
            // first IPv4 match wins, and IPv6 addresses are passed over.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while listing interfaces ends the scan with "" after this warning.
            SDKDebug.w("getIPAddress: " + ex);
        }
        return "";
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            SDKDebug.w("getPackageInfo: " + ex);
            return null;
        }
    }
}
