package vn.sytavo.network.entities.mobile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Các gói IAP server cho phép; null when the config has none.
 */
public class TabIap {

    @SerializedName("list_product_id")
    private List<IAPProduct> listProductId;

    public List<IAPProduct> getListProductId() {
        return listProductId;
    }
}
