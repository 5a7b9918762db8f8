/*
 * Callbacks a user screen receives after its balance refresh succeeds or fails.
 */
package vn.sytavo.gamesdk.ui.view;

public interface IUserView {
    void onUpdateBalanceSuccess(int balance);

    void onUpadteBalanceError(String errorMessage);
}
