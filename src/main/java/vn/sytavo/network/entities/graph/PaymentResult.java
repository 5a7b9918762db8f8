/*
 * Graph answer whose data is PaymentData; GraphCallback treats a null data as failure.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

import vn.sytavo.network.entities.ServerResult;

public class PaymentResult extends ServerResult implements ServerResult.WithData {

    @SerializedName("data")
    private PaymentData _data;

    public PaymentData get_data() {
        return _data;
    }
}
