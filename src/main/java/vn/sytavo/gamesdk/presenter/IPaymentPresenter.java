/*
 * One request, refreshing the balance; PaymentPresenter answers through its view.
 */
package vn.sytavo.gamesdk.presenter;

public interface IPaymentPresenter {
    void requestUpdateBalance();
}
