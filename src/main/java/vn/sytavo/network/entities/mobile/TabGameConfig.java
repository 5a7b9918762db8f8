/*
 * Holds a game's server-side configuration read from JSON: third-party keys and ids, payment
 * display options, feature toggles and a cache lifetime. Fields are private with no setters, so
 * they keep their defaults unless filled by deserialization; missing keys leave strings empty and
 * flags false. Most string getters trim. The value potion getters map null to empty, and the bit
 * button text, bit button url and AES key getters return the stored value as is.
 */
package vn.sytavo.network.entities.mobile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cấu hình gom các key của game
 */
public class TabGameConfig implements Serializable {

    /**
     * Pinned at 1 so Java-serialized copies stay readable across builds as long as it is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The empty defaults matter because getters such as getAppsflyerKey call trim with no null
     * check.
     */
    @SerializedName("appsflyer_key")
    private String appsflyerKey = "";

    // Chữ hiển thị trên nút Bit xu
    @SerializedName("text_btn_bit_xu")
    private String textBtnBit = "";

    @SerializedName("url_btn_bit_xu")
    private String urlBtnBit = "";

    // Key dùng cho AES
    @SerializedName("k_a_e_s")
    private String keyAES = "";

    /**
     * The getters for this field and the secret key return an empty string when the value is null
     * or empty, and otherwise return it without trimming.
     */
    @SerializedName("value_potion_client_id")
    private String valuePotionClientId = "";

    @SerializedName("value_potion_secret_key")
    private String valuePotionSecretKey = "";

    @SerializedName("facebook_app_id")
    private String facebookAppId = "";

    @SerializedName("facebook_app_secrets")
    private String facebookAppSecrets = "";

    @SerializedName("google_app_id")
    private String googleAppId = "";

    @SerializedName("google_app_secrets")
    private String googleAppSecrets = "";

    @SerializedName("google_analytics_tracking_id")
    private String googleAnalyticsTrackingId = "";

    @SerializedName("google_console_project_id")
    private String googleConsoleProjectId = "";

    @SerializedName("google_adword_conversionID")
    private String googleAdwordConversionID = "";

    @SerializedName("google_adword_label")
    private String googleAdwordLabel = "";

    @SerializedName("preferred_language")
    private String preferredLanguage = "";

    @SerializedName("iap_client_secrets")
    private String iapClientSecrets = "";

    @SerializedName("domain_server")
    private String domainServer = "";

    @SerializedName("client_secret")
    private String clientSecret = "";

    /**
     * Kept as a String, as is unitRate, so any price arithmetic needs parsing first.
     */
    @SerializedName("unit_pirce")
    private String unitPrice = "";

    @SerializedName("unit_rate")
    private String unitRate = "";

    /**
     * Chuc nang ha the
     */
    @SerializedName("is_show_card")
    private boolean isShowCard = false;

    /**
     * Chuc nang IAP
     */
    @SerializedName("is_show_iap")
    private boolean isShowIap = false;

    /**
     * Chuc nang eBit
     */
    @SerializedName("is_show_bit")
    private boolean isShowBit = false;

    /**
     * Chức năng thanh toán ngân hàng
     */
    @SerializedName("is_show_bank")
    private boolean isShowBank = false;

    /**
     * Chuc nang SMS
     */
    @SerializedName("is_show_sms")
    private boolean isShowSms = false;

    /**
     * Each toggle defaults to false, so its isEnable getter returns false unless the JSON sets it
     * to true.
     */
    @SerializedName("enable_ga")
    private boolean enableGa = false;

    @SerializedName("enable_appflyer")
    private boolean enableAppflyer = false;

    @SerializedName("enable_myg_log")
    private boolean enableMygLog = false;

    @SerializedName("enable_FA")
    private boolean enableFA = false;

    @SerializedName("enable_GgAdword")
    private boolean enableGgAdword = false;

    @SerializedName("enable_gcm")
    private boolean enableGcm = false;

    /**
     * Tích hợp value potion hay không ?
     */
    @SerializedName("enable_value_potion")
    private boolean enableValuePotion = false;

    /**
     * Gọi hàm fastlogin trực tiếp
     */
    @SerializedName("is_fast_play_by_server")
    private boolean isFastPlayByServer = false;

    // Thời gian server cấu hình để cập nhật local data, hết hạn sẽ gọi lại api
    @SerializedName("time_expire")
    private long timeExpire = 0l;

    /**
     * Returns the serialization constant; it is static and needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Trims surrounding whitespace; like the other trimming getters, it relies on the field being
     * non-null.
     */
    public String getAppsflyerKey() {
        return appsflyerKey.trim();
    }

    public String getValuePotionClientId() {
        // TextUtils.isEmpty covers both null and "", so this getter never returns null.
        return TextUtils.isEmpty(valuePotionClientId)? "" : valuePotionClientId;
    }

    public String getValuePotionSecretKey() {
        return TextUtils.isEmpty(valuePotionSecretKey)? "" : valuePotionSecretKey;
    }

    public String getFacebookAppId() {
        return facebookAppId.trim();
    }

    public String getFacebookAppSecrets() {
        return facebookAppSecrets.trim();
    }

    public String getGoogleAppId() {
        return googleAppId.trim();
    }

    public String getGoogleAppSecrets() {
        return googleAppSecrets.trim();
    }

    public String getGoogleAnalyticsTrackingId() {
        return googleAnalyticsTrackingId.trim();
    }

    public String getGoogleConsoleProjectId() {
        return googleConsoleProjectId.trim();
    }

    public String getGoogleAdwordConversionID() {
        return googleAdwordConversionID.trim();
    }

    public String getGoogleAdwordLabel() {
        return googleAdwordLabel.trim();
    }

    public String getPreferredLanguage() {
        return preferredLanguage.trim();
    }

    public String getIapClientSecrets() {
        return iapClientSecrets.trim();
    }

    public String getDomainServer() {
        return domainServer.trim();
    }

    public String getClientSecret() {
        return clientSecret.trim();
    }

    public String getUnitPrice() {
        return unitPrice.trim();
    }

    public String getUnitRate() {
        return unitRate.trim();
    }

    /**
     * The payment option flags default to false, so each of these getters returns false unless the
     * JSON sets it.
     */
    public boolean isShowCard() {
        return isShowCard;
    }

    public boolean isShowIap() {
        return isShowIap;
    }

    public boolean isShowBit() {
        return isShowBit;
    }

    public boolean isShowBank() {
        return isShowBank;
    }

    public boolean isShowSms() {
        return isShowSms;
    }

    public boolean isEnableGa() {
        return enableGa;
    }

    public boolean isEnableAppflyer() {
        return enableAppflyer;
    }

    public boolean isEnableMygLog() {
        return enableMygLog;
    }

    public boolean isEnableFA() {
        return enableFA;
    }

    public boolean isEnableGgAdword() {
        return enableGgAdword;
    }

    public boolean isEnableGcm() {
        return enableGcm;
    }

    public boolean isEnableValuePotion() {
        return enableValuePotion;
    }

    /**
     * Returns false when is_fast_play_by_server is absent.
     */
    public boolean isFastPlayByServer() {
        return isFastPlayByServer;
    }

    /**
     * Returns the lifetime as sent, with no unit conversion here; it is 0 when the key is absent.
     */
    public long getTimeExpire() {
        return timeExpire;
    }

    /**
     * No trim and no null guard: returns exactly what was stored, which is the empty default when
     * the key is absent.
     */
    public String getTextBtnBit() {
        return textBtnBit;
    }

    public String getUrlBtnBit() {
        return urlBtnBit;
    }

    /**
     * Returned untrimmed, so any whitespace in the configured key is kept.
     */
    public String getKeyAES() {
        return keyAES;
    }
}
