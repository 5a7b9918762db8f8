/*
 * Receives payment results from the web page: one callback keeps the page open, the other closes
 * it.
 */
package vn.sytavo.gamesdk.features.payment;

import vn.sytavo.network.entities.graph.PaymentData;

public interface IPMWebDelegate {
    void onPMWebSuccess(PaymentData paymentData);

    void onPMWebSuccessAndClose(PaymentData paymentData);
}
