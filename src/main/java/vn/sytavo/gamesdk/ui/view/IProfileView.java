/*
 * Callbacks the profile screen receives: profile load and update, the account list and switching,
 * password-change checks and their result, logout, the progress dialog, the mobile number update
 * and a general failure.
 */
package vn.sytavo.gamesdk.ui.view;

import java.util.List;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;

public interface IProfileView {
    void onRequestProfileFinish(UserProfileData userProfileData);

    void onUpdateProfileFinish(String message);

    void onShowListUsers(List<UserCache> listUserCache);

    void onSwitchUserSuccess();

    void onSwitchUserFailure(boolean isShowAuthForm, String message);

    void onOldPasswordEmpty();

    void onNewPasswordLengthError();

    void onReNewPasswordLengthError();

    void onRePasswordNotSame();

    void onChangePasswordSuccess(String message);

    void onChangePasswordError(String message);

    void onLogoutFinish(UserSession userSession);

    void showProgressDialog();

    void hideProgressDialog();

    void onUpdateMobileNumberSuccess();

    void onFailure(String message);
}
