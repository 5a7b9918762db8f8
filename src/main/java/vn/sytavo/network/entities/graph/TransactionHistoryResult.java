/*
 * Graph answer whose data is a list of transactions; a missing list is null and fails in
 * GraphCallback, while an empty list passes as success.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.sytavo.network.entities.ServerResult;

public class TransactionHistoryResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private List<TransactionHistoryData> _data;

    public List<TransactionHistoryData> get_data() {
        return _data;
    }
}
