package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

/**
 * Kết quả mua vật phẩm, copied into PaymentData by the caller.
 */
public class BuyItemData {

    @SerializedName("ResponseStatus")
    private long responseStatus;

    @SerializedName("TransId")
    private String transId = "";

    public long getResponseStatus() {
        return responseStatus;
    }

    public String getTransId() {
        return transId == null ? "" : transId.trim();
    }
}
