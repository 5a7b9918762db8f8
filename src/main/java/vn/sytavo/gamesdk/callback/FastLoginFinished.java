/*
 * Silent login result: a UserSession or an SdkResult, with no cancel outcome, unlike AuthFinished.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.UserSession;

public interface FastLoginFinished {
    void onSuccess(UserSession userSession);

    void onFailure(SdkResult error);
}
