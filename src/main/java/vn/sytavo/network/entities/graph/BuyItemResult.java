/*
 * Graph answer whose data is BuyItemData; GraphCallback treats a null data as failure.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class BuyItemResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private BuyItemData _data;

    public BuyItemData get_data() {
        return _data;
    }
}
