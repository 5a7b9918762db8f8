/*
 * Contract that MobileService implements. Request methods answer through a callback that extends
 * IBaseCallback. Log and device-token methods return nothing and report to no one.
 */
package vn.sytavo.network.rest.mobile;

import android.app.Activity;

import java.util.List;

import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.mobile.PromoteApp;

public interface IMobileService {

    /**
     * onSuccess receives the list already taken out of the server's wrapper object. Failures use
     * IBaseCallback's code and message.
     */
    interface IListPromoteAppsCallback extends IBaseCallback {
        void onSuccess(List<PromoteApp> listPromoteApps);
    }

    void getServerConfig(String m, String os, String client_id, String package_name,
                         String user_info, String version_name, String version_code,
                         String operator_name, String operator_code,
                         IGetServerConfigCallback callback);

    void getListPromoteApp(String m, String os, String client_id, String package_name,
                           String user_info, IListPromoteAppsCallback callback);

    /**
     * The logs and the device token are sent without a callback; their outcome is only logged.
     */
    void sendGcmDeviceToken(String m, String device_token, String user_info, String device_id,
                            String os, String client_id, String package_name);

    /**
     * The package name and device id are read from the activity, so a live Activity is needed.
     */
    void sendLog(Activity activity, int action, String action_des);

    /**
     * Same as sendLog, plus the time spent in the app, passed as text.
     */
    void sendLogQuitGame(Activity activity, int action, String action_des, String time_on_app);
}
