/*
 * Profile lookup result: UserProfileData on success, or an SdkResult describing the failure.
 */
package vn.sytavo.gamesdk.callback;

import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.network.entities.graph.UserProfileData;

public interface ProfileFinished {
    void onSuccess(UserProfileData data);

    void onFailure(SdkResult error);
}
