/*
 * Payment result with PaymentData on success; failures arrive as a plain String, not an SdkResult.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.network.entities.graph.PaymentData;

public interface PaymentBitxuFinished {
    void onSuccess(PaymentData paymentData);

    void onFailure(String error);
}
