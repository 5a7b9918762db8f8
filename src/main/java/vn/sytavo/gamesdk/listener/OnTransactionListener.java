/*
 * Delivers a transaction-history query: the list of TransactionHistoryData entries, or an error
 * message.
 */
package vn.sytavo.gamesdk.listener;

import java.util.List;

import vn.sytavo.network.entities.graph.TransactionHistoryData;

public interface OnTransactionListener {

    void onGetTransactionFinish(List<TransactionHistoryData> list);

    void onGetTransactionError(String error);

}
