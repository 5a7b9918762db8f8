/*
 * Parses one purchase record with its signature into read-only fields. Inventory keys purchases by
 * getSku, so two purchases with the same productId leave only the later one in the map.
 */
package vn.sytavo.inapputilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (INAPP_PURCHASE_DATA), with its signature.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * new JSONObject throws JSONException on malformed text, but optString and optLong give
     * defaults for missing keys instead of failing, so a record with absent fields still builds.
     */
    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        // The raw text is kept as received, not rebuilt from o, because the signature belongs to
        // that exact string.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
