/*
 * Reports a balance update: the new balance as an int, or an error message.
 */
package vn.sytavo.gamesdk.listener;

public interface OnUserListener {

    void onUpdateBalanceSuccess(int currentBalance);

    void onUpdateBalanceError(String error);
}
