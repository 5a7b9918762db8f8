/*
 * Purchase result: BuyItemData on success or an SdkResult on failure, with no cancel path.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.BuyItemData;

public interface BuyItemFinished {
    void onSuccess(BuyItemData data);

    void onFailure(SdkResult error);
}
