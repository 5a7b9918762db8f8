/*
 * Balance result; onFailure(SdkResult) is also inherited from MYGCallback, so one method satisfies
 * both.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.BalanceData;

public interface BalanceFinished extends MYGCallback {
    void onSuccess(BalanceData data);

    void onFailure(SdkResult error);
}
