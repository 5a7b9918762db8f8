/*
 * Widget events for logout and switching users, each carrying the affected UserSession.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.network.entities.graph.UserSession;

public interface MygWidgetCallback {
    void onLogout(UserSession userSession);

    void onSwitchUser(UserSession userSession);
}
