/*
 * Connects the payment view to a PaymentModel it builds itself: requestUpdateBalance hands the
 * model this presenter as listener, and the balance or error that comes back is passed to the view
 * unchanged.
 */
package vn.sytavo.gamesdk.presenter.impl;

import vn.sytavo.gamesdk.listener.OnPaymentListener;
import vn.sytavo.gamesdk.model.IPaymentModel;
import vn.sytavo.gamesdk.model.impl.PaymentModel;
import vn.sytavo.gamesdk.presenter.IPaymentPresenter;
import vn.sytavo.gamesdk.ui.view.IPaymentView;

public class PaymentPresenter implements IPaymentPresenter, OnPaymentListener {

    private IPaymentView view;
    private IPaymentModel model;

    public PaymentPresenter(IPaymentView view) {
        this.view = view;
        // Created per presenter; no other model can be supplied.
        this.model = new PaymentModel();
    }

    @Override
    public void requestUpdateBalance() {
        model.updateBalance(this);
    }

    @Override
    public void onBalanceSuccess(int currentBalance) {
        view.onUpdateBalanceSuccess(currentBalance);
    }

    @Override
    public void onBalanceFailure(String error) {
        view.onUpdateBalanceFailure(error);
    }
}
