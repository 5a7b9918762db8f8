package vn.sytavo.network.entities.mobile;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.SDKDebug;
import vn.sytavo.utils.SharedPref;

/**
 * Answer of "gettab": the game's config, the user page tabs, the IAP products and the widget flag.
 * The last one received is cached in prefs as JSON together with its save time.
 */
public class ServerConfig {

    private static final String PREF_SERVER_CONFIG = "myg_pref_server_config";
    private static final String PREF_SERVER_CONFIG_TIME = "myg_pref_server_config_time";

    @SerializedName("game_config")
    private TabGameConfig gameConfig;

    @SerializedName("buttons")
    private TabButtons buttons;

    @SerializedName("iap")
    private TabIap iap;

    @SerializedName("assistive_touch")
    private boolean assistiveTouch = false;

    public TabGameConfig getGameConfig() {
        return gameConfig;
    }

    public TabButtons getButtons() {
        return buttons;
    }

    public TabIap getIap() {
        return iap;
    }

    public boolean isAssistiveTouchEnabled() {
        return assistiveTouch;
    }

    public static void saveConfig(ServerConfig serverConfig) {
        SharedPref pref = MYGMobileSdk.getInstance().getSharePref();
        pref.setPref(PREF_SERVER_CONFIG, MYGMobileSdk.getInstance().getGson().toJson(serverConfig));
        pref.setPref(PREF_SERVER_CONFIG_TIME, System.currentTimeMillis());
    }

    /**
     * Returns null when nothing is cached or the cache cannot be parsed.
     */
    public static ServerConfig getConfig() {
        String strConfig = MYGMobileSdk.getInstance().getSharePref().getPref(PREF_SERVER_CONFIG);
        if (TextUtils.isEmpty(strConfig)) {
            return null;
        }
        try {
            return MYGMobileSdk.getInstance().getGson().fromJson(strConfig, ServerConfig.class);
        } catch (Exception ex) {
            SDKDebug.w("Server config exception: \n\r" + Log.getStackTraceString(ex));
            return null;
        }
    }

    /**
     * time_expire is the config's lifetime in seconds from its save time. A missing or zero
     * time_expire, or no cached config, counts as expired, so the config is fetched again.
     */
    public static boolean isServerConfigExpired() {
        ServerConfig serverConfig = getConfig();
        if (serverConfig == null || serverConfig.getGameConfig() == null) {
            return true;
        }
        long saveTime = MYGMobileSdk.getInstance().getSharePref().getPref(PREF_SERVER_CONFIG_TIME, 0L);
        return DateTimeUtil.isExpired(saveTime + serverConfig.getGameConfig().getTimeExpire() * 1000L);
    }
}
