package vn.sytavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. A String value is cleared by setting "".
 */
public class SharedPref {
    private static final String PREF_NAME = "myg_sdk_pref";

    private final SharedPreferences mPref;

    public SharedPref(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is unset, never null.
     */
    public String getPref(String key) {
        return getPref(key, "");
    }

    public String getPref(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public long getPref(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void setPref(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void setPref(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }
}
