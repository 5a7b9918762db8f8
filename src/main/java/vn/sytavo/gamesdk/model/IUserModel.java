/*
 * Contract for refreshing the user's game balance, reported through an OnUserListener.
 */
package vn.sytavo.gamesdk.model;

import vn.sytavo.gamesdk.listener.OnUserListener;

public interface IUserModel {
    void updateBalance(OnUserListener listener);
}
