/*
 * Declares only requestUpdateBalance, the same request IPaymentPresenter has.
 */
package vn.sytavo.gamesdk.presenter;

public interface IUserPresenter {
    void requestUpdateBalance();
}
