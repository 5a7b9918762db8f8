/*
 * Payment form outcome, with one success hook each for in-app purchase, buying Bitxu and card
 * activation. The form can also report that it was closed, or a failure as an SdkResult.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.ActiveCardResult;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.PaymentData;

public interface PaymentFinished {
    void onInAppPurchaseSuccess(PaymentData data);

    void onBuyBitxuSuccess(PaymentData data);

    void onActiveCardSuccess(ActiveCardResult activeCardResult);

    void onClose();

    void onFailure(SdkResult error);
}
