/*
 * Sits between the profile view and the data: most requests go to a ProfileModel it creates, with
 * itself as listener, and each listener callback is forwarded to the view, hiding progress first
 * where the request showed it. The mobile number update instead calls GameCenter directly with its
 * own callback. The stored profile lives in UserProfileHelper: a successful read or mobile update
 * replaces it, and the mobile update starts from it.
 */
package vn.sytavo.gamesdk.presenter.impl;

import java.util.List;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.listener.OnProfileListener;
import vn.sytavo.gamesdk.model.IProfileModel;
import vn.sytavo.gamesdk.model.impl.ProfileModel;
import vn.sytavo.gamesdk.presenter.IProfilePresenter;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.gamesdk.ui.view.IProfileView;
import vn.sytavo.helper.HttpHelper;
import vn.sytavo.helper.UserProfileHelper;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.SDKDebug;

/**
 * Drives the profile tab through ProfileModel. Progress is shown before each call that may go to
 * the server and hidden when its answer comes back; onFailure hides it in the view itself.
 */
public class ProfilePresenter implements IProfilePresenter, OnProfileListener {

    /**
     * Both are set once in the constructor; the model is always a new ProfileModel.
     */
    private IProfileView view;
    private IProfileModel model;

    public ProfilePresenter(IProfileView view) {
        this.view = view;
        this.model = new ProfileModel();
    }

    @Override
    public void requestProfile() {
        view.showProgressDialog();
        model.getProfile(this);
    }

    @Override
    public void requestupdateProfile(String name, String gender, String address, String mobile, String email, String birthday) {
        view.showProgressDialog();
        model.updateProfile(name, gender, address, mobile, email, birthday, this);
    }

    @Override
    public void requestUpdateMobileNumber(String mobile) {
        // The model has no mobile-only update: a copy of the stored profile is sent with the new
        // number, so the cache changes only once the server has accepted it.
        UserProfileData current = UserProfileHelper.getCurrentProfile();
        // Serializing and parsing back with Gson gives a separate object, so the setters below
        // leave the cached profile untouched; with nothing stored, a blank profile carrying only
        // the new number is sent.
        UserProfileData profile = current == null ? new UserProfileData()
                : HttpHelper.getInstance().getGson().fromJson(HttpHelper.getInstance().getGson().toJson(current), UserProfileData.class);
        profile.setMobile(mobile);
        // Only the copy's birthday is converted, so the cache keeps its own format until the
        // server's answer replaces it.
        profile.setBirthday(DateTimeUtil.convertBirthdayToServerFormat(profile.getBirthday()));
        GameCenter.getInstance().doUpdateProfile(profile, new IGameCenter.IDoUpdateProfileCallback() {
            @Override
            public void onSuccess(UserProfileData userProfileData) {
                // The profile the server returns is stored, not the copy that was sent.
                UserProfileHelper.setCurrentProfile(userProfileData);
                view.onUpdateMobileNumberSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                // The code is only logged; the view sees just the message.
                SDKDebug.w("ProfilePresenter : requestUpdateMobileNumber : " + code + " " + message);
                view.onFailure(message);
            }
        });
    }

    @Override
    public void requestChangePassword(String oldPassword, String newPassword, String reNewPassword) {
        view.showProgressDialog();
        // The model's answers include the four input-check callbacks below, and each of them hides
        // the progress shown here.
        model.changePassword(oldPassword, newPassword, reNewPassword, this);
    }

    @Override
    public void requestShowListUsers() {
        // No progress is shown here, so onShowListUsers forwards without hiding it.
        model.showListUsers(this);
    }

    @Override
    public void requestSwitchAccount(UserCache user) {
        view.showProgressDialog();
        model.switchAccount(user, this);
    }

    @Override
    public void requestLogout() {
        // Likewise no progress; onLogoutFinish passes the model's session to the view as it is.
        model.logout(this);
    }

    @Override
    public void onRequestProfileFinish(UserProfileData data) {
        // ProfileModel.updateProfile starts from the stored profile.
        UserProfileHelper.setCurrentProfile(data);
        // The profile is stored before the view is told, so the view's handler already finds the
        // new one in UserProfileHelper.
        view.hideProgressDialog();
        view.onRequestProfileFinish(data);
    }

    @Override
    public void onRequestProfileFailure(String error) {
        view.onFailure(error);
    }

    @Override
    public void onUpdateProfileFinish(String error) {
        view.hideProgressDialog();
        view.onUpdateProfileFinish(error);
    }

    @Override
    public void onOldPasswordEmpty() {
        view.hideProgressDialog();
        view.onOldPasswordEmpty();
    }

    @Override
    public void onNewPasswordLengthError() {
        view.hideProgressDialog();
        view.onNewPasswordLengthError();
    }

    @Override
    public void onReNewPasswordLengthError() {
        view.hideProgressDialog();
        view.onReNewPasswordLengthError();
    }

    @Override
    public void onRePasswordNotSame() {
        view.hideProgressDialog();
        view.onRePasswordNotSame();
    }

    @Override
    public void onChangePasswordSuccess(String message) {
        view.hideProgressDialog();
        view.onChangePasswordSuccess(message);
    }

    @Override
    public void onChangePasswordError(String error) {
        view.hideProgressDialog();
        view.onChangePasswordError(error);
    }

    @Override
    public void onLogoutFinish(UserSession userSession) {
        view.onLogoutFinish(userSession);
    }

    @Override
    public void onShowListUsers(List<UserCache> userCaches) {
        view.onShowListUsers(userCaches);
    }

    @Override
    public void onSwitchUserSuccess() {
        view.hideProgressDialog();
        view.onSwitchUserSuccess();
    }

    @Override
    public void onSwitchUserFailure(boolean isShowAuthForm, String error) {
        // isShowAuthForm is passed on unchanged with the error, after the progress from
        // requestSwitchAccount is hidden.
        view.hideProgressDialog();
        view.onSwitchUserFailure(isShowAuthForm, error);
    }
}
