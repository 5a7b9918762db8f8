/*
 * Parses one store product entry into its SKU, display price and currency code.
 */
package vn.sytavo.inapputilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it (one entry of DETAILS_LIST).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    /**
     * Throws JSONException on malformed text; missing keys fall back to the optString default. The
     * productId value is the key Inventory stores the details under.
     */
    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
