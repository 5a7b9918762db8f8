/*
 * Links a user view to a new UserModel for balance refreshes: the model reports back to this
 * presenter, which hands each result straight on to the view.
 */
package vn.sytavo.gamesdk.presenter.impl;

import vn.sytavo.gamesdk.listener.OnUserListener;
import vn.sytavo.gamesdk.model.IUserModel;
import vn.sytavo.gamesdk.model.impl.UserModel;
import vn.sytavo.gamesdk.presenter.IUserPresenter;
import vn.sytavo.gamesdk.ui.view.IUserView;

public class UserPresenter implements IUserPresenter, OnUserListener {

    private IUserView view;
    private IUserModel model;

    public UserPresenter(IUserView view) {
        this.view = view;
        this.model = new UserModel();
    }

    @Override
    public void requestUpdateBalance() {
        // Passes itself as the listener, so the answer arrives through the two callbacks below.
        model.updateBalance(this);
    }

    @Override
    public void onUpdateBalanceSuccess(int currentBalance) {
        view.onUpdateBalanceSuccess(currentBalance);
    }

    @Override
    public void onUpdateBalanceError(String error) {
        view.onUpadteBalanceError(error);
    }
}
