/*
 * Reports an account switch: the new UserSession on success, or an error message with a flag for
 * showing the auth form.
 */
package vn.sytavo.gamesdk.interfaces;

import vn.sytavo.network.entities.graph.UserSession;

public interface ISwitchAccount {

    void onSuccess(UserSession userSession);

    void onError(boolean isShowAuthForm, String error);
}
