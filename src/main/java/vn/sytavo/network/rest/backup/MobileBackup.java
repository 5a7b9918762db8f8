/*
 * Gives lazily created, process-wide access to the backup config request. getInstance builds the
 * backup Retrofit client through APIClient, using the SDK activity's application context, and
 * creates the APIMobileBackup proxy once. Any setup failure is recorded in a static flag.
 * getServerConfigBackup checks that flag, then sends the request asynchronously and turns each
 * outcome into one callback call.
 */
package vn.sytavo.network.rest.backup;

import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.network.rest.APIClient;
import vn.sytavo.network.rest.graph.GraphService;
import vn.sytavo.utils.SDKDebug;

public class MobileBackup implements IMobileBackup {

    /**
     * volatile so that the unlocked first null check sees a fully constructed instance.
     */
    private static volatile MobileBackup mInstance;
    private static APIMobileBackup mApiMobile;
    /**
     * Only ever set to true here, so after one failed setup every later request fails at once
     * without touching the network.
     */
    private static boolean isServiceCannotSetup = false;

    public static MobileBackup getInstance() {
        if (mInstance == null) {
            // Locks on GraphService.class; the second null check inside the lock keeps two racing
            // threads from both running setup.
            synchronized (GraphService.class) {
                if (mInstance == null) {
                    // setting service for the task
                    try {
                        // Catching RuntimeException also covers a failure to reach the activity or
                        // its context, which then counts as a failed setup instead of escaping to
                        // the caller.
                        Retrofit retrofit = APIClient.getMobileClientBackup(
                                MYGMobileSdk.getInstance().getActivity().getApplicationContext());
                        mApiMobile = retrofit.create(APIMobileBackup.class);
                    } catch (KeyManagementException | CertificateException |
                            KeyStoreException | NoSuchAlgorithmException | IOException |
                            RuntimeException e) {
                        SDKDebug.e("setup mobile service failed: " + Log.getStackTraceString(e));
                        isServiceCannotSetup = true;
                    }
                    // The instance is published after setup ends, so no caller sees it half set
                    // up; a failed setup still returns an instance whose requests fail with 4011.
                    mInstance = new MobileBackup();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getServerConfigBackup(String m, String os, String client_id, String package_name,
                                      String user_info, String version_name, String version_code,
                                      String operator_name, String operator_code,
                                      IGetServerConfigCallback getServerConfigCallback) {
        // Stops before mApiMobile is used, since it stays null when setup failed.
        if (checkServiceFirst(getServerConfigCallback)) return;
        // query for the data
        Call<ServerConfig> call = mApiMobile.getServerConfigBackup(m, os, client_id, package_name,
                user_info, version_name, version_code);
        call.enqueue(new Callback<ServerConfig>() {
            @Override
            public void onResponse(Call<ServerConfig> call, Response<ServerConfig> response) {
                // Retrofit leaves the body null for non-2xx statuses, so an HTTP error status
                // reaches the callback here as CODE_RESULT_NULL rather than through onFailure.
                if (response.body() == null) {
                    getServerConfigCallback.onFailure(IBaseCallback.CODE_RESULT_NULL, "body data null");
                } else {
                    SDKDebug.i("time expire: " + response.body().getGameConfig().getTimeExpire());
                    getServerConfigCallback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ServerConfig> call, Throwable t) {
                SDKDebug.w("onFailure: " + t.toString());
                getServerConfigCallback.onFailure(IBaseCallback.CODE_RESPONSE_FAIL, "retrofit callback failure: " + t.toString());
            }
        });
    }

    /**
     * Returns true when the caller must stop; it reports the setup failure to the callback only if
     * one was given.
     */
    private boolean checkServiceFirst(IBaseCallback iBaseCallback) {
        if (isServiceCannotSetup) {
            if(iBaseCallback != null)
                iBaseCallback.onFailure(IBaseCallback.CODE_SERVICE_SETUP_FAILED, IBaseCallback.MSG_SERVICE_SETUP_FAILED);
            return true;
        }
        return false;
    }
}
