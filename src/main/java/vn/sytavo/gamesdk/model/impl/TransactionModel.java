/*
 * Fetches transaction history through the GameServices singleton and relays it to the listener
 * from the latest call, kept in mListener. A null list from an otherwise successful request is
 * reported as an error, so onGetTransactionFinish only ever receives a non-null list; an empty
 * list still counts as success.
 */
package vn.sytavo.gamesdk.model.impl;

import java.util.List;

import vn.sytavo.gamesdk.callback.TransactionFinished;
import vn.sytavo.gamesdk.listener.OnTransactionListener;
import vn.sytavo.gamesdk.model.ITransactionModel;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.network.entities.graph.TransactionHistoryData;

public class TransactionModel implements ITransactionModel {
    private OnTransactionListener mListener;

    @Override
    public void getTransaction(OnTransactionListener listener) {
        mListener = listener;
        GameServices.getInstance().doGetTransactionHistory(new TransactionFinished() {
            @Override
            public void onSuccess(List<TransactionHistoryData> transactionList) {
                if(transactionList == null) {
                    mListener.onGetTransactionError("Data from server is incorrect.");
                } else {
                    mListener.onGetTransactionFinish(transactionList);
                }
            }

            @Override
            public void onFailure(SdkResult result) {
                mListener.onGetTransactionError(result.getMessage());
            }
        });
    }

}
