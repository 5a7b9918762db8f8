/*
 * Profile callbacks cover several flows. They report password-change checks and outcome, and
 * profile load and update results. They also report logout with its session, and the listing of
 * cached users. Switching among those users reports success, or failure with a flag for showing
 * the auth form.
 */
package vn.sytavo.gamesdk.listener;

import java.util.List;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;

public interface OnProfileListener {

    void onOldPasswordEmpty();

    void onNewPasswordLengthError();

    void onReNewPasswordLengthError();

    void onRePasswordNotSame();

    void onChangePasswordSuccess(String message);

    void onChangePasswordError(String error);

    void onUpdateProfileFinish(String error);

    void onRequestProfileFinish(UserProfileData data);

    void onRequestProfileFailure(String error);

    void onLogoutFinish(UserSession userSession);

    void onShowListUsers(List<UserCache> userCaches);

    void onSwitchUserSuccess();

    void onSwitchUserFailure(boolean isShowAuthForm, String error);
}
