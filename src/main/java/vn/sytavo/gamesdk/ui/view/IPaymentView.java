/*
 * Callbacks a payment screen gets with the refreshed balance or an error.
 */
package vn.sytavo.gamesdk.ui.view;

public interface IPaymentView {
    void onUpdateBalanceSuccess(int balance);

    void onUpdateBalanceFailure(String error);
}
