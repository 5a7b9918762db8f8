/*
 * Delivers a balance query result: the current balance as an int, or an error message.
 */
package vn.sytavo.gamesdk.listener;

public interface OnPaymentListener {

    void onBalanceSuccess(int currentBalance);

    void onBalanceFailure(String error);
}
