/*
 * Describes an in-app purchase product read from JSON; its fields are exposed only through getters
 * that trim the value.
 */
package vn.sytavo.network.entities.mobile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sản phẩm IAP
 */
public class IAPProduct implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * The empty-string defaults keep the getters' trim calls working when a key is missing. There
     * are no setters, so values arrive only through deserialization.
     */
    @SerializedName("Id")
    private String id = "";

    @SerializedName("ProductId")
    private String productId = "";

    @SerializedName("ProductName")
    private String productName ="";

    @SerializedName("ProductIdStore")
    private String productIdStore ="";

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getId() {
        return id.trim();
    }

    public String getProductId() {
        return productId.trim();
    }

    public String getProductName() {
        return productName.trim();
    }

    public String getProductIdStore() {
        return productIdStore.trim();
    }
}
