/*
 * Listener for interactive login: cancel, a UserSession on success, or an SdkResult error.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.UserSession;

public interface AuthFinished {
    void onCancel();

    void onSuccess(UserSession session);

    void onFailure(SdkResult error);
}
