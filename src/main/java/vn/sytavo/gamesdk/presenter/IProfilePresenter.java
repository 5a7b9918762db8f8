/*
 * Requests the profile tab makes: profile read and update, mobile number, password change, the
 * stored-account list, switching account and logout.
 */
package vn.sytavo.gamesdk.presenter;

import vn.sytavo.gamesdk.entities.UserCache;

public interface IProfilePresenter {
    void requestProfile();

    void requestupdateProfile(String name, String gender, String address, String mobile, String email, String birthday);

    void requestUpdateMobileNumber(String mobile);

    void requestChangePassword(String oldPassword, String newPassword, String reNewPassword);

    void requestShowListUsers();

    void requestSwitchAccount(UserCache user);

    void requestLogout();
}
