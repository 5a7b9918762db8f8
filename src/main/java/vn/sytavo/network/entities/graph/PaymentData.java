/*
 * Holds the result of a payment as read from a JSON response. Each annotated field takes the value
 * of the capitalized key named in its @SerializedName. Plain getters and setters expose every
 * field, and toString prints them all. The class is Serializable, so a whole instance can be
 * written out with Java serialization.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Dữ liệu sau khi thanh toán xong
 */
public class PaymentData implements Serializable {

    /**
     * Fixed at 1 so the serialized form stays readable across builds; changing it makes previously
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Trạng thái phản hồi
     */
    @SerializedName(value = "ResponseStatus")
    private long responseStatus;

    /**
     * Ma GD
     */
    @SerializedName(value = "BillingLogId")
    private String billingLogId;

    /**
     * Ma GD NCC
     */
    @SerializedName(value = "TransId")
    private String transId;

    /**
     * Số tiền
     */
    @SerializedName(value = "Money")
    private String money;

    /**
     * Kept as a String like money, so any arithmetic on it needs parsing first; it has no
     * initializer and stays null when the key is absent.
     */
    @SerializedName(value = "MoneyPartner")
    private String moneyPartner;

    /**
     * Tên gói giao dịch
     * hiển thị rõ ràng
     */
    @SerializedName(value = "Description")
    private String description;

    /**
     * Tên gói giao dịch
     * ma giao dich cho google store
     */
    private String productId;


    /**
     * responseStatus is a primitive long, so a missing ResponseStatus key reads as 0 rather than
     * null.
     */
    public long getResponseStatus() {
        return responseStatus;
    }

    public String getTransId() {
        return transId;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyPartner() {
        return moneyPartner;
    }

    public String getDescription() {
        return description;
    }

    public void setResponseStatus(long responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneyPartner(String moneyPartner) {
        this.moneyPartner = moneyPartner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBillingLogId() {
        return billingLogId;
    }

    public void setBillingLogId(String billingLogId) {
        this.billingLogId = billingLogId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Concatenates the raw field values, so absent strings appear as the text null and an
        // unset responseStatus appears as 0.
        return "PaymentData{" +
                "responseStatus=" + responseStatus +
                ", billingLogId='" + billingLogId + '\'' +
                ", transId='" + transId + '\'' +
                ", money='" + money + '\'' +
                ", moneyPartner='" + moneyPartner + '\'' +
                ", description='" + description + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
