/*
 * Contract for fetching transaction history, with results delivered to an OnTransactionListener.
 */
package vn.sytavo.gamesdk.model;

import vn.sytavo.gamesdk.listener.OnTransactionListener;

public interface ITransactionModel {
    void getTransaction(OnTransactionListener listener);
}
