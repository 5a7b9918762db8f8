/*
 * Fetches the account balance through the GameServices singleton and passes the total game
 * balance, or the failure message, to the listener saved in mListener. A later call on the same
 * instance replaces that listener, so results of an earlier pending request go to the newer
 * listener.
 */
package vn.sytavo.gamesdk.model.impl;

import vn.sytavo.gamesdk.callback.BalanceFinished;
import vn.sytavo.gamesdk.listener.OnUserListener;
import vn.sytavo.gamesdk.model.IUserModel;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.network.entities.graph.BalanceData;

public class UserModel implements IUserModel {
    private OnUserListener mListener;

    @Override
    public void updateBalance(OnUserListener listener) {
        mListener = listener;
        GameServices.getInstance().doGetBalance(new BalanceFinished() {
            @Override
            public void onSuccess(BalanceData result) {
                mListener.onUpdateBalanceSuccess(result.getTotalGameBalance());
            }

            @Override
            public void onFailure(SdkResult result) {
                mListener.onUpdateBalanceError(result.getMessage());
            }
        });
    }
}
