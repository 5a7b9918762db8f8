/*
 * Clears WebView cookies with the call that suits the device's Android version.
 */
package vn.sytavo.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public final class ClientUtils {

    private ClientUtils() {
    }

    /**
     * Removes every WebView cookie, so a page opens without an earlier session.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removeAllCookies works asynchronously (null means no completion callback)
        // and flush writes the result to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            // Older versions need a CookieSyncManager instance before cookie changes, and sync()
            // writes them out.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }
    }
}
