/*
 * Contract for fetching the game balance and reporting it through OnPaymentListener.
 */
package vn.sytavo.gamesdk.model;

import vn.sytavo.gamesdk.listener.OnPaymentListener;

public interface IPaymentModel {
    void updateBalance(OnPaymentListener listener);
}
