/*
 * Contract for profile operations on the signed-in account: reading and updating the profile,
 * listing cached users, switching accounts, changing the password and logging out, each reporting
 * through an OnProfileListener.
 */
package vn.sytavo.gamesdk.model;

import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.listener.OnProfileListener;

public interface IProfileModel {

    void getProfile(OnProfileListener listener);

    void updateProfile(String fullName, String gender, String address,
                       String cellPhone, String email, String birthday,
                       OnProfileListener listener);

    void showListUsers(OnProfileListener listener);

    void switchAccount(UserCache userSwitch, OnProfileListener listener);

    void changePassword(String oldPassword, String newPassword, String reNewPassword, OnProfileListener listener);

    void logout(OnProfileListener listener);
}
