/*
 * One transaction history entry mapped from TransId, TransDate, Money and Description, all kept as
 * strings. Each getter trims its value and turns a null, which an explicit JSON null writes over
 * the empty default, into an empty string.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

/**
 * Một giao dịch trong lịch sử
 */
public class TransactionHistoryData {

    @SerializedName("TransId")
    private String transId = "";

    @SerializedName("TransDate")
    private String transDate = "";

    @SerializedName("Money")
    private String money = "";

    @SerializedName("Description")
    private String description = "";

    public String getTransId() {
        return transId == null ? "" : transId.trim();
    }

    public String getTransDate() {
        return transDate == null ? "" : transDate.trim();
    }

    public String getMoney() {
        return money == null ? "" : money.trim();
    }

    public String getDescription() {
        return description == null ? "" : description.trim();
    }
}
