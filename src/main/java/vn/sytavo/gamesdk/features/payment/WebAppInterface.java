/*
 * Turns JavaScript calls from the payment page into PaymentData objects and hands them to an
 * IPMWebDelegate. Both bridge methods copy the same seven string arguments, and only the status is
 * parsed, into a Long.
 */
package vn.sytavo.gamesdk.features.payment;

import android.webkit.JavascriptInterface;

import vn.sytavo.network.entities.graph.PaymentData;

public class WebAppInterface {
    private IPMWebDelegate delegate;

    WebAppInterface(IPMWebDelegate callback) {
        delegate = callback;
    }

    /**
     * Runs on a WebView background thread, not the UI thread. A status that is null or not a
     * decimal number throws NumberFormatException before the delegate is called; the other fields
     * are stored as given.
     */
    @JavascriptInterface
    public void jsBridgePMCallback(String responseStatus, String billingLogId, String money, String moneyPartner, String description, String transId, String productId) {
        PaymentData data = new PaymentData();
        data.setResponseStatus(Long.valueOf(responseStatus));
        data.setBillingLogId(billingLogId);
        data.setMoney(money);
        data.setMoneyPartner(moneyPartner);
        data.setDescription(description);
        data.setTransId(transId);
        data.setProductId(productId);

        delegate.onPMWebSuccess(data);
    }

    /**
     * Same mapping as jsBridgePMCallback, but it reports through onPMWebSuccessAndClose.
     */
    @JavascriptInterface
    public void jsBridgePMCallbackAndClose(String responseStatus, String billingLogId, String money, String moneyPartner, String description, String transId, String productId) {
        PaymentData data = new PaymentData();
        data.setResponseStatus(Long.valueOf(responseStatus));
        data.setBillingLogId(billingLogId);
        data.setMoney(money);
        data.setMoneyPartner(moneyPartner);
        data.setDescription(description);
        data.setTransId(transId);
        data.setProductId(productId);

        delegate.onPMWebSuccessAndClose(data);
    }
}
