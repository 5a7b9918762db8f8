/*
 * Fetches the account balance through the shared GameServices singleton and forwards only the
 * total game balance, or the failure message, to the caller's listener. The listener is captured
 * by the anonymous callback rather than stored on the model, so overlapping calls each report to
 * their own listener.
 */
package vn.sytavo.gamesdk.model.impl;

import vn.sytavo.gamesdk.callback.BalanceFinished;
import vn.sytavo.gamesdk.listener.OnPaymentListener;
import vn.sytavo.gamesdk.model.IPaymentModel;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.network.entities.graph.BalanceData;

public class PaymentModel implements IPaymentModel {

    @Override
    public void updateBalance(final OnPaymentListener listener) {
        GameServices.getInstance().doGetBalance(new BalanceFinished() {
            @Override
            public void onSuccess(BalanceData resultData) {
                listener.onBalanceSuccess(resultData.getTotalGameBalance());
            }

            @Override
            public void onFailure(SdkResult result) {
                listener.onBalanceFailure(result.getMessage());
            }
        });
    }
}
