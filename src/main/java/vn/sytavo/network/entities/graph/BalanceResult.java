/*
 * Graph answer whose data is BalanceData; GraphCallback treats a null data as failure.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class BalanceResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private BalanceData _data;

    public BalanceData get_data() {
        return _data;
    }
}
