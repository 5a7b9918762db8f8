/*
 * Sends every graph request through Retrofit and turns each answer into exactly one success or one
 * failure callback. Each public method wraps its callback in a GraphCallback, calls
 * checkServiceFirst, which builds the shared APIGraph under the class lock or reports why it
 * cannot, and only then enqueues the call with the client credentials and, for user requests, the
 * signed-in access token. GraphCallback funnels every failure through onError, so loginOAuth and
 * buyItemIAP reroute failures by overriding onError or onRefused. The API proxy and the
 * setup-failure flag are static and shared.
 */
package vn.sytavo.network.rest.graph;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.entities.IapProductCache;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.network.entities.ServerResult;
import vn.sytavo.network.entities.graph.AuthResult;
import vn.sytavo.network.entities.graph.BalanceResult;
import vn.sytavo.network.entities.graph.BuyItemResult;
import vn.sytavo.network.entities.graph.PaymentResult;
import vn.sytavo.network.entities.graph.SaltResult;
import vn.sytavo.network.entities.graph.TransactionHistoryResult;
import vn.sytavo.network.entities.graph.UserProfileResult;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.rest.APIClient;
import vn.sytavo.utils.SDKDebug;

/**
 * Singleton over APIGraph. The Retrofit is built on the first request that finds an endpoint in
 * MobileSdkConfig, because APIClient keeps the first graph base URL for the life of the process;
 * before that every request gets 4444. A setup failure is recorded once and every later request
 * gets 4011.
 */
public class GraphService implements IGraphService {

    /**
     * Created lazily by getInstance; the instance holds no state of its own, the API proxy and the
     * failure flag being static.
     */
    private static GraphService mInstance;
    /**
     * Null until checkServiceFirst builds it from a non-empty endpoint; no code in this class
     * resets it, so a later change of endpoint does not rebuild it.
     */
    private static APIGraph mApiGraph;
    /**
     * Set once on a setup exception and never cleared in this class, so setup is not retried;
     * checkServiceFirst tests it before mApiGraph.
     */
    private static boolean isServiceCannotSetup = false;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two first callers from each creating one.
     */
    public static GraphService getInstance() {
        if (mInstance == null) {
            synchronized (GraphService.class) {
                if (mInstance == null) {
                    mInstance = new GraphService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Answers the request and returns true when the caller must stop.
     */
    private boolean checkServiceFirst(GraphCallback<?> callback) {
        // Read on every request, outside the lock, so a request made before the endpoint is
        // configured still reaches the null check below.
        String endPoint = MYGMobileSdk.getInstance().getMobileSdkConfig().getEndPoint();
        synchronized (GraphService.class) {
            // Builds only when nothing is built, nothing has failed and an endpoint exists; an
            // empty endpoint leaves both fields untouched, so a later request can still build once
            // the endpoint is set.
            if (mApiGraph == null && !isServiceCannotSetup && !TextUtils.isEmpty(endPoint)) {
                try {
                    // The application context is passed rather than the activity; only the
                    // APIGraph proxy made from this Retrofit is kept.
                    Retrofit retrofit = APIClient.getGraphClient(
                            MYGMobileSdk.getInstance().getActivity().getApplicationContext(), endPoint);
                    mApiGraph = retrofit.create(APIGraph.class);
                } catch (KeyManagementException | CertificateException | KeyStoreException |
                        NoSuchAlgorithmException | IOException | IllegalArgumentException e) {
                    SDKDebug.e("setup graph service failed: " + Log.getStackTraceString(e));
                    // Only the listed exceptions are caught; any other exception from the build
                    // propagates to the caller of the request method.
                    isServiceCannotSetup = true;
                }
            }
        }
        // Read after the lock is released; the failure flag is tested first, so a failed setup
        // always reports 4011.
        if (isServiceCannotSetup) {
            callback.onError(IBaseCallback.CODE_SERVICE_SETUP_FAILED, IBaseCallback.MSG_SERVICE_SETUP_FAILED);
            return true;
        }
        // Reached only when the endpoint was empty: the proxy is unbuilt and no failure was
        // recorded.
        if (mApiGraph == null) {
            callback.onError(IBaseCallback.CODE_PARAM_EMPTY, IBaseCallback.DOMAIN_EMPTY);
            return true;
        }
        // false means the proxy is ready and the caller may enqueue.
        return false;
    }

    /**
     * Read from the config on each call, so every request sends the current client credentials.
     */
    private static String clientId() {
        return MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId();
    }

    private static String clientSecret() {
        return MYGMobileSdk.getInstance().getMobileSdkConfig().getClientSecret();
    }

    /**
     * Null (no access_token sent) when no user is signed in, e.g. a cached purchase resent at start.
     */
    private static String accessToken() {
        // Read per request, so a request made after sign-in or sign-out uses the session current
        // at that moment.
        UserCache user = UserCache.getCurrentUser();
        return user == null ? null : user.getUserSession().getAccessToken();
    }

    /**
     * Null body → 4001, transport failure → 4000, a ServerResult whose code is not 1 → the
     * server's code and message, a success without its data → 4003. Every failure passes through
     * onError; a result goes to onSuccess.
     */
    private static class GraphCallback<T> implements Callback<T> {
        /**
         * The caller's callback; it is reached only through onError or the success branch of
         * onResponse.
         */
        private final IResultCallback<T> mCallback;

        GraphCallback(IResultCallback<T> callback) {
            mCallback = callback;
        }

        /**
         * Single exit for every failure, including transport failures and the refusals from
         * checkServiceFirst; subclasses override it to change where failures go.
         */
        void onError(int code, String message) {
            mCallback.onFailure(code, message);
        }

        /**
         * Default handling of a server refusal forwards the server's own code and message; it is
         * separate from onError so a refusal can be told apart from a failed delivery.
         */
        void onRefused(ServerResult body) {
            onError(body.get_code(), body.get_message());
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Retrofit gives a null body for a non-2xx HTTP status, so an HTTP error also ends as
            // 4001 rather than as a transport failure.
            T body = response.body();
            if (body == null) {
                onError(IBaseCallback.CODE_RESULT_NULL, "body data null");
            } else if (body instanceof ServerResult
                    && ((ServerResult) body).get_code() != IBaseCallback.CODE_SUCCESS) {
                // The code is tested before the data, so an answer {"code": 2, "message": "x"}
                // with no data reports 2 and "x", not 4003.
                onRefused((ServerResult) body);
            } else if (body instanceof ServerResult.WithData && ((ServerResult.WithData) body).get_data() == null) {
                // Only bodies implementing WithData are tested here, so a plain ServerResult with
                // code 1 succeeds with no data at all.
                onError(IBaseCallback.CODE_RESULT_DATA_NULL, IBaseCallback.MSG_OBJECT_NULL);
            } else {
                // A body that is not a ServerResult skips both checks and succeeds whenever it is
                // non-null.
                mCallback.onSuccess(body);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Logged at warning level, then reported as 4000 with the throwable's text in the
            // message.
            SDKDebug.w("onFailure: " + t.toString());
            onError(IBaseCallback.CODE_RESPONSE_FAIL, "retrofit callback failure: " + t.toString());
        }
    }

    @Override
    public void getSalt(String username, final ISaltCallback callback) {
        // Unwraps the SaltResult so the caller gets only the salt string. SaltResult.get_data
        // never returns null, so a success without data reaches the caller as an empty salt rather
        // than as 4003.
        GraphCallback<SaltResult> cb = new GraphCallback<>(new IResultCallback<SaltResult>() {
            @Override
            public void onSuccess(SaltResult result) {
                callback.onSuccess(result.get_data());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
        // checkServiceFirst has already called the callback when it returns true, so returning
        // here avoids a second report; past this line mApiGraph is non-null.
        if (checkServiceFirst(cb)) return;
        // Retrofit's enqueue runs the call asynchronously, so this method returns before either
        // callback fires.
        mApiGraph.getSalt(clientId(), clientSecret(), username).enqueue(cb);
    }

    @Override
    public void login(String username, String password, String userAgent, String channelId,
                      String refCode, String agent, String platform, final IAuthCallback callback) {
        // IAuthCallback is used directly as the result callback, so it receives the whole
        // AuthResult with its session.
        GraphCallback<AuthResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        mApiGraph.login(clientId(), clientSecret(), username, password, userAgent, channelId,
                refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void register(String username, String password, String userAgent, String channelId,
                         String refCode, String agent, String platform, final IAuthCallback callback) {
        GraphCallback<AuthResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        mApiGraph.register(clientId(), clientSecret(), username, password, userAgent, channelId,
                refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void loginOAuth(String oauthEmail, int oauthType, String oauthUsername, String oauthUserid,
                           String oauthFullname, String userAgent, String channelId, String refCode,
                           String agent, String platform, final IAuthCallback callback) {
        GraphCallback<AuthResult> cb = new GraphCallback<AuthResult>(callback) {
            // The server refuses (code not 1) an OAuth identity it has no account for, so every
            // refusal of loginoauth is 4999 "not registered" with the server's message, and the
            // caller goes on to register; 4000/4001/4011/4444 keep their codes.
            @Override
            void onRefused(ServerResult body) {
                // The original refusal code is logged because the callback only sees the
                // replacement code.
                SDKDebug.w("login oauth refused: " + body.get_code() + " : " + body.get_message());
                onError(IBaseCallback.CODE_LOGIN_OAUTH_FAILED, body.get_message());
            }
        };
        if (checkServiceFirst(cb)) return;
        mApiGraph.loginOAuth(clientId(), clientSecret(), oauthEmail, oauthType, oauthUsername,
                oauthUserid, oauthFullname, userAgent, channelId, refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void registerOAuth(String username, String oauthEmail, int oauthType, String oauthUsername,
                              String oauthUserid, String oauthFullname, String userAgent,
                              String channelId, String refCode, String agent, String platform,
                              final IAuthCallback callback) {
        GraphCallback<AuthResult> cb = new GraphCallback<>(callback);
        // Same error mapping as register: a refusal keeps the server's code here, unlike
        // loginOAuth.
        if (checkServiceFirst(cb)) return;
        mApiGraph.registerOAuth(clientId(), clientSecret(), username, oauthEmail, oauthType,
                oauthUsername, oauthUserid, userAgent, channelId, refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void getAccessToken(String code, String redirectUri, final IUserSessionCallback callback) {
        // GraphCallback applies the code and data checks only if UserSession is a ServerResult or
        // WithData; otherwise any non-null body succeeds.
        GraphCallback<UserSession> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        mApiGraph.getAccessToken(clientId(), clientSecret(), code, code, redirectUri).enqueue(cb);
    }

    @Override
    public void updatePassword(String username, String oldPassword, String newPassword,
                               String userAgent, String channelId, String refCode, String agent,
                               String platform, final IServerResultCallback callback) {
        // A plain ServerResult: code 1 alone is success, and the callback receives the whole
        // result.
        GraphCallback<ServerResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // accessToken() is null when no user is signed in; the request is still sent, without the
        // token.
        mApiGraph.updatePassword(accessToken(), username, oldPassword, newPassword, userAgent,
                channelId, refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void getUserProfile(final IUserProfileCallback callback) {
        GraphCallback<UserProfileResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // A code-1 answer without profile data becomes 4003 before reaching the callback.
        mApiGraph.getUserProfile(accessToken()).enqueue(cb);
    }

    @Override
    public void updateProfile(String fullname, int gender, String address, String phone,
                              String email, String birthday, String userAgent, String channelId,
                              String refCode, String agent, String platform,
                              final IServerResultCallback callback) {
        GraphCallback<ServerResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        mApiGraph.updateProfile(accessToken(), fullname, gender, address, phone, email, birthday,
                userAgent, channelId, refCode, agent, platform).enqueue(cb);
    }

    @Override
    public void getBalance(final IBalanceCallback callback) {
        GraphCallback<BalanceResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // Balance requests carry only the access token, no client credentials.
        mApiGraph.getBalance(accessToken()).enqueue(cb);
    }

    @Override
    public void getTransactionHistory(final ITransactionHistoryCallback callback) {
        GraphCallback<TransactionHistoryResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // An empty list in data counts as success; only a missing list gives 4003.
        mApiGraph.getTransaction(accessToken()).enqueue(cb);
    }

    @Override
    public void buyItem(String itemcode, String itemprice, String accountIP, String description,
                        String transdate, long transId, String userAgent, String channelId,
                        String refCode, String agent, String platform, String roleId,
                        String characterName, String serverId, String serverName,
                        String packetPrice, String extraData, final IBuyItemCallback callback) {
        GraphCallback<BuyItemResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // Unlike the profile requests, item purchases send both the access token and the client
        // credentials.
        mApiGraph.buyItem(accessToken(), clientId(), clientSecret(), itemcode, itemprice, accountIP,
                description, transdate, transId, userAgent, channelId, refCode, agent, platform,
                roleId, characterName, serverId, serverName, packetPrice, extraData).enqueue(cb);
    }

    @Override
    public void buyItemWithMapBody(Map<String, String> params, final IBuyItemCallback callback) {
        GraphCallback<BuyItemResult> cb = new GraphCallback<>(callback);
        if (checkServiceFirst(cb)) return;
        // client_id and client_secret go once, as the explicit fields.
        Map<String, String> args = new HashMap<>(params);
        // Removing from the copy leaves the caller's map unchanged.
        args.remove("client_id");
        args.remove("client_secret");
        // The remaining entries go as they are, beside the explicit token and credentials.
        mApiGraph.buyItemWithMapBody(accessToken(), clientId(), clientSecret(), args).enqueue(cb);
    }

    @Override
    public void buyItemIAP(int action, String accountName, int iapType, String orderId,
                           String productId, String packetName, String partnerUser,
                           String partnerAmount, String partnerCurrency, String purchaseTime,
                           String purchaseToken, String purchaseOriginalJson,
                           String purchaseSignature, String roleId, String characterName,
                           String serverId, String serverName, String packetPrice, String extraData,
                           String userAgent, String channelId, String refCode, String agent,
                           String platform, final IBuyItemIAPCallback callback) {
        // Built before the service check because the refusals of checkServiceFirst also pass
        // through the overridden onError and must carry the purchase with them.
        final IapProductCache iapProductCache = new IapProductCache(action, accountName, iapType,
                orderId, productId, packetName, partnerUser, partnerAmount, partnerCurrency,
                purchaseTime, purchaseToken, purchaseOriginalJson, purchaseSignature, roleId,
                characterName, serverId, serverName, packetPrice, extraData, userAgent, channelId,
                refCode, agent, platform);
        GraphCallback<PaymentResult> cb = new GraphCallback<PaymentResult>(callback) {
            // A report that did not arrive or came back empty (no endpoint yet, setup, transport,
            // empty body, no data) can succeed when sent again, so it hands back the purchase to
            // cache; the server's refusal is final and goes to the two-argument onFailure.
            @Override
            void onError(int code, String message) {
                callback.onFailure(code, message, iapProductCache);
            }

            @Override
            void onRefused(ServerResult body) {
                callback.onFailure(body.get_code(), body.get_message());
            }
        };
        // Returning here still leaves the purchase with the callback through onError, so it can be
        // sent again later.
        if (checkServiceFirst(cb)) return;
        mApiGraph.sendDataInAppPurchase(accessToken(), clientId(), clientSecret(), action,
                accountName, iapType, orderId, productId, packetName, partnerUser, partnerAmount,
                partnerCurrency, purchaseTime, purchaseToken, purchaseOriginalJson,
                purchaseSignature, roleId, characterName, serverId, serverName, packetPrice,
                extraData, userAgent, channelId, refCode, agent, platform).enqueue(cb);
    }
}
