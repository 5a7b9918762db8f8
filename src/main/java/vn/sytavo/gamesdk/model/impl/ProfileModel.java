/*
 * Implements the profile operations by delegating to three back ends: GameServices for reading the
 * profile and switching accounts, GameCenter for saving profile edits, and GraphService for
 * password changes. UserCache and UserProfileHelper hold the locally cached users and profile.
 * getProfile, updateProfile and changePassword store their listener in mListener before starting
 * the request, and their callbacks read that field, so a second call on the same instance
 * redirects pending results to the newer listener. Validation in switchAccount and changePassword
 * reports failures synchronously without any network call.
 */
package vn.sytavo.gamesdk.model.impl;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.ProfileFinished;
import vn.sytavo.gamesdk.config.CampainSetup;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.interfaces.ISwitchAccount;
import vn.sytavo.gamesdk.listener.OnProfileListener;
import vn.sytavo.gamesdk.model.IProfileModel;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.helper.UserProfileHelper;
import vn.sytavo.network.entities.ServerResult;
import vn.sytavo.network.entities.graph.UserProfileData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.rest.graph.GraphService;
import vn.sytavo.network.rest.graph.IGraphService;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.MD5;
import vn.sytavo.utils.NetworkUtil;
import vn.sytavo.utils.SDKDebug;

public class ProfileModel implements IProfileModel {

    /**
     * Inclusive bounds on new password length: 6 and 16 characters are accepted, 5 and 17 are
     * rejected.
     */
    private static final int PASSWORD_MAX_LENGTH = 16;
    private static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Listener of the latest call; the callbacks of getProfile, updateProfile and changePassword
     * read this field when they fire, not the listener that was passed in.
     */
    OnProfileListener mListener;
    /**
     * Profile being edited by updateProfile; its success callback caches this object, not the one
     * the server returns.
     */
    UserProfileData mUserProfileData;

    @Override
    public void getProfile(OnProfileListener listener) {
        mListener = listener;
        GameServices.getInstance().doGetProfile(new ProfileFinished() {
            @Override
            public void onSuccess(UserProfileData userProfileData) {
                mListener.onRequestProfileFinish(userProfileData);
            }

            @Override
            public void onFailure(SdkResult result) {
                mListener.onRequestProfileFailure(result.getMessage());
            }
        });
    }

    @Override
    public void updateProfile(String fullName, String gender, String address, String cellPhone, String email, String birthday,
                              OnProfileListener listener) {
        mListener = listener;

        // Starting from the cached profile keeps any field not set below at its cached value; with
        // no cached profile a blank one is filled instead.
        mUserProfileData = UserProfileHelper.getCurrentProfile();
        if (mUserProfileData == null) {
            mUserProfileData = new UserProfileData();
        }

        mUserProfileData.setName(fullName);
        // gender must be a decimal integer string; anything else, such as an empty string, makes
        // Integer.valueOf throw NumberFormatException before any request is sent.
        mUserProfileData.setGender(Integer.valueOf(gender));
        mUserProfileData.setAddress(address);
        mUserProfileData.setMobile(cellPhone);
        mUserProfileData.setEmail(email);
        mUserProfileData.setBirthday(DateTimeUtil.convertBirthdayToServerFormat(birthday));

        GameCenter.getInstance().doUpdateProfile(mUserProfileData, new IGameCenter.IDoUpdateProfileCallback() {
            @Override
            public void onFailure(int code, String message) {
                mListener.onRequestProfileFailure(message);
            }

            @Override
            public void onSuccess(UserProfileData result) {
                // The result parameter is not used; the locally edited object becomes the cached
                // profile, so later reads see the submitted values.
                UserProfileHelper.setCurrentProfile(mUserProfileData);

                mListener.onUpdateProfileFinish("Update profile success.");
            }
        });
    }

    @Override
    public void showListUsers(OnProfileListener listener) {
        SDKDebug.d("ProfileModel : showListUsers");
        // Reads all cached accounts synchronously; this listener is not stored in mListener.
        List<UserCache> listUserCache = UserCache.getListUserCache();
        listener.onShowListUsers(listUserCache);

    }

    @Override
    public void switchAccount(final UserCache userSwitch, final OnProfileListener listener) {
        mListener = listener;
        // The network check runs first, so without a connection no account comparison or request
        // happens, and the failure passes false for showing the auth form.
        if (!NetworkUtil.isOnline(UserActivity.getActivity())) {
            // The message is Vietnamese for no network connection.
            mListener.onSwitchUserFailure(false, "Không có kết nối mạng.");
        } // không thể switch vào chính nó
        else if (TextUtils.equals(userSwitch.getUserSession().getUser(), UserCache.getCurrentUser().getUserSession().getUser())) {
            listener.onSwitchUserFailure(false, "");
        } else {
            SDKDebug.d("ProfileModel : switchAccount : " + userSwitch.getUserSession().getUser());
            GameServices.getInstance().doSwitchAccount(userSwitch, new ISwitchAccount() {

                @Override
                public void onSuccess(UserSession userSession) {
                    // remove profile khi nó là user khác
                    UserProfileHelper.removeCurrentProfile();

                    // The session returned by the switch replaces the old one on userSwitch before
                    // it is added to the cache, so the cache keeps the new session.
                    userSwitch.setUserSession(userSession);
                    UserCache.addUser(userSwitch);

                    // callback cho widget biết
                    listener.onSwitchUserSuccess();
                    // The widget callback is optional; when none is registered only the listener
                    // is told.
                    if (MYGMobileSdk.getInstance().getWidgetCallback() != null) {
                        MYGMobileSdk.getInstance().getWidgetCallback().onSwitchUser(userSession);
                    }
                }

                @Override
                public void onError(boolean isShowAuthForm, String message) {
                    listener.onSwitchUserFailure(isShowAuthForm, message);
                }
            });
        }

    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String reNewPassword, OnProfileListener listener) {
        mListener = listener;
        // An empty old password is an error only when the current user type is 0; other user types
        // may change the password without giving the old one.
        if (TextUtils.equals("", oldPassword) && UserCache.getCurrentUser().getUserType() == 0) {
            listener.onOldPasswordEmpty();
        } else if (newPassword.length() < PASSWORD_MIN_LENGTH || newPassword.length() > PASSWORD_MAX_LENGTH) {
            listener.onNewPasswordLengthError();
        } else if (reNewPassword.length() < PASSWORD_MIN_LENGTH || reNewPassword.length() > PASSWORD_MAX_LENGTH) {
            listener.onReNewPasswordLengthError();
        } else if (!TextUtils.equals(newPassword, reNewPassword)) {
            listener.onRePasswordNotSame();
        } else {
            // An empty old password is sent unchanged, while a non-empty one is hashed with MD5
            // just like the new password.
            if (!TextUtils.equals("", oldPassword)) {
                oldPassword = MD5.crypt(oldPassword);
            }
            final String newPassword_md5 = MD5.crypt(newPassword);
            
            // Sends the current session's user together with both hashed passwords and the
            // campaign identifiers read from CampainSetup.
            GraphService.getInstance().updatePassword(UserCache.getCurrentUser().getUserSession().getUser(),
                    oldPassword, newPassword_md5, CampainSetup.getUserAgent(), CampainSetup.getChanelId(), CampainSetup.getRefCode()
                    , CampainSetup.getAgent(), CampainSetup.getPlatform(), new IGraphService.IServerResultCallback() {

                        @Override
                        public void onFailure(int code, String message) {
                            mListener.onChangePasswordError(message);
                        }

                        @Override
                        public void onSuccess(ServerResult serverResult) {
                            // The success text shown to the user comes from the server result, not
                            // from this class.
                            mListener.onChangePasswordSuccess(serverResult.get_message());
                        }
                    });
        }

    }

    @Override
    public void logout(OnProfileListener listener) {

        // Any exception from clearing the cache or from the listener is logged here rather than
        // thrown to the caller.
        try {
            // The current user is read before UserCache.logout so its session can still be handed
            // to the listener afterwards.
            UserCache userCache = UserCache.getCurrentUser();
            // With no signed-in user nothing is cleared and the listener is never called.
            if (userCache != null) {
                UserCache.logout();
                UserProfileHelper.removeCurrentProfile();

                // callback đến widget biết là logout
                listener.onLogoutFinish(userCache.getUserSession());
            }
        } catch (Exception ex) {
            SDKDebug.e(Log.getStackTraceString(ex));
        }
    }

}
