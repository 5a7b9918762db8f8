/*
 * Builds one APIMobile lazily, on the first getInstance, from the SDK's current activity. If that
 * setup throws, a flag records it and the instance is still created. From then on, each method
 * first asks checkServiceFirst. Request methods then get CODE_SERVICE_SETUP_FAILED through their
 * callback, and fire-and-forget methods just return. Calls are enqueued with Retrofit: a missing
 * body maps to CODE_RESULT_NULL and a transport failure to CODE_RESPONSE_FAIL. Logs and the device
 * token share logCallback, which only logs the outcome and closes the body.
 */
package vn.sytavo.network.rest.mobile;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.mobile.PromoteAppResult;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.network.rest.APIClient;
import vn.sytavo.utils.SDKDebug;

/**
 * Singleton over APIMobile, the sibling of MobileBackup on the main mobile host. Its first use is
 * the open-app log inside MYGMobileSdk.create, so nothing here waits for the server config.
 */
public class MobileService implements IMobileService {

    /**
     * The m value for every log request; OS is the os value sent with it.
     */
    private static final String M_LOG = "log";
    private static final String OS = "android";

    /**
     * Volatile so the double-checked locking below never lets another thread see a half-built
     * instance.
     */
    private static volatile MobileService mInstance;
    /**
     * Set only inside the synchronized setup. It stays null when setup fails, so each use must be
     * preceded by checkServiceFirst.
     */
    private static APIMobile mApiMobile;
    /**
     * Never reset. Because mInstance is created even after a failure, setup is not retried for the
     * life of the process.
     */
    private static boolean isServiceCannotSetup = false;

    public static MobileService getInstance() {
        if (mInstance == null) {
            synchronized (MobileService.class) {
                if (mInstance == null) {
                    try {
                        // If getActivity() returns null, the resulting NullPointerException is a
                        // RuntimeException caught below, so the service enters the failed state
                        // instead of crashing.
                        Retrofit retrofit = APIClient.getMobileClient(
                                MYGMobileSdk.getInstance().getActivity().getApplicationContext());
                        mApiMobile = retrofit.create(APIMobile.class);
                    } catch (KeyManagementException | CertificateException |
                            KeyStoreException | NoSuchAlgorithmException | IOException |
                            RuntimeException e) {
                        SDKDebug.e("setup mobile service failed: " + Log.getStackTraceString(e));
                        isServiceCannotSetup = true;
                    }
                    // Created whether or not setup worked, so getInstance never returns null.
                    mInstance = new MobileService();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getServerConfig(String m, String os, String client_id, String package_name,
                                String user_info, String version_name, String version_code,
                                String operator_name, String operator_code,
                                final IGetServerConfigCallback callback) {
        if (checkServiceFirst(callback)) return;
        mApiMobile.getServerConfig(m, os, client_id, package_name, user_info, version_name,
                version_code, operator_name, operator_code).enqueue(new Callback<ServerConfig>() {
            @Override
            public void onResponse(Call<ServerConfig> call, Response<ServerConfig> response) {
                // Retrofit gives a null body for non-2xx answers, so an HTTP error is reported
                // here as CODE_RESULT_NULL, not as CODE_RESPONSE_FAIL.
                if (response.body() == null) {
                    callback.onFailure(IBaseCallback.CODE_RESULT_NULL, "body data null");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ServerConfig> call, Throwable t) {
                SDKDebug.w("onFailure: " + t.toString());
                // Reached on network errors and on a body the converter could not read.
                callback.onFailure(IBaseCallback.CODE_RESPONSE_FAIL, "retrofit callback failure: " + t.toString());
            }
        });
    }

    @Override
    public void getListPromoteApp(String m, String os, String client_id, String package_name,
                                  String user_info, final IListPromoteAppsCallback callback) {
        if (checkServiceFirst(callback)) return;
        mApiMobile.getListPromoteApp(m, os, client_id, package_name, user_info)
                .enqueue(new Callback<PromoteAppResult>() {
            @Override
            public void onResponse(Call<PromoteAppResult> call, Response<PromoteAppResult> response) {
                if (response.body() == null) {
                    callback.onFailure(IBaseCallback.CODE_RESULT_NULL, "body data null");
                } else {
                    callback.onSuccess(response.body().getListPromoteApps());
                }
            }

            @Override
            public void onFailure(Call<PromoteAppResult> call, Throwable t) {
                SDKDebug.w("onFailure: " + t.toString());
                callback.onFailure(IBaseCallback.CODE_RESPONSE_FAIL, "retrofit callback failure: " + t.toString());
            }
        });
    }

    @Override
    public void sendGcmDeviceToken(String m, String device_token, String user_info,
                                   String device_id, String os, String client_id,
                                   String package_name) {
        // No callback to notify, so the return value alone stops the call.
        if (checkServiceFirst(null)) return;
        mApiMobile.sendGcmDeviceToken(m, device_token, user_info, device_id, os, client_id,
                package_name).enqueue(logCallback("device token"));
    }

    @Override
    public void sendLog(Activity activity, int action, String action_des) {
        // A null time_on_app leaves that field out of the form.
        send(activity, action, action_des, null);
    }

    @Override
    public void sendLogQuitGame(Activity activity, int action, String action_des, String time_on_app) {
        send(activity, action, action_des, time_on_app);
    }

    /**
     * The log of the signed-in user, or with an empty username before anyone signs in.
     */
    private void send(Activity activity, int action, String action_des, String time_on_app) {
        if (checkServiceFirst(null)) return;
        UserCache user = UserCache.getCurrentUser();
        // The client id comes from the SDK's config, so that config must be loaded before the
        // first log.
        mApiMobile.sendLog(M_LOG, OS, MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId(),
                AndroidHelper.getPackageName(activity), AndroidHelper.getDeviceId(activity),
                user == null ? "" : user.getUserSession().getUser(),
                action, action_des, time_on_app).enqueue(logCallback("log " + action));
    }

    /**
     * A new callback for each request; what labels its log lines, for example "log 3" for action
     * 3.
     */
    private static Callback<ResponseBody> logCallback(final String what) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The HTTP code is logged for every answer, successful or not.
                SDKDebug.d("send " + what + ": HTTP " + response.code());
                // Closing the body releases its connection. A non-2xx answer has a null body and
                // skips this.
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SDKDebug.w("send " + what + " failed: " + t.toString());
            }
        };
    }

    /**
     * Returns true when the caller must stop. A null callback is tolerated; the failure is then
     * signalled only by the return value.
     */
    private boolean checkServiceFirst(IBaseCallback iBaseCallback) {
        // Checks only the setup flag; it does not check connectivity or the config.
        if (isServiceCannotSetup) {
            if (iBaseCallback != null)
                iBaseCallback.onFailure(IBaseCallback.CODE_SERVICE_SETUP_FAILED, IBaseCallback.MSG_SERVICE_SETUP_FAILED);
            return true;
        }
        return false;
    }
}
