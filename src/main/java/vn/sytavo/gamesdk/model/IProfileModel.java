package vn.sytavo.gamesdk.model;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.listener.OnProfileListener;

public interface IProfileModel {

    void getProfile(OnProfileListener listener);

    void updateProfile(String mFullName, String mGender, String mAddress,
                       String mCellPhone, String mEmail, String mBirthday,
                       OnProfileListener listener);

    void showListUsers(OnProfileListener listener);

    void switchAccount(UserCache userSwitch, OnProfileListener listener);

    void changePassword(String mOldPassword, String mNewPassword, String mReNewPassword, OnProfileListener listener);

    void logout(OnProfileListener listener);
}
