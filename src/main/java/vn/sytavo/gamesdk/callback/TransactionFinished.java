/*
 * Transaction history result: a list of TransactionHistoryData entries on success, or an SdkResult
 * on failure.
 */
package vn.sytavo.gamesdk.callback;

import java.util.List;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.TransactionHistoryData;

public interface TransactionFinished {
    void onSuccess(List<TransactionHistoryData> data);

    void onFailure(SdkResult error);
}
