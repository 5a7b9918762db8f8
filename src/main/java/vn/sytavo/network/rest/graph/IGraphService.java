package vn.sytavo.network.rest.graph;

import java.util.Map;

import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.entities.IapProductCache;
import vn.sytavo.network.entities.ServerResult;
import vn.sytavo.network.entities.graph.AuthResult;
import vn.sytavo.network.entities.graph.BalanceResult;
import vn.sytavo.network.entities.graph.BuyItemResult;
import vn.sytavo.network.entities.graph.PaymentResult;
import vn.sytavo.network.entities.graph.TransactionHistoryResult;
import vn.sytavo.network.entities.graph.UserProfileResult;
import vn.sytavo.network.entities.graph.UserSession;

/**
 * Requests to the graph server. Client id, client secret and the current user's access token are
 * added by the service; every result or error code arrives through the callback.
 */
public interface IGraphService {

    /**
     * The answer of one request: its result, or a failure code and message.
     */
    interface IResultCallback<T> extends IBaseCallback {
        void onSuccess(T result);
    }

    interface ISaltCallback extends IResultCallback<String> {
    }

    interface IAuthCallback extends IResultCallback<AuthResult> {
    }

    interface IUserSessionCallback extends IResultCallback<UserSession> {
    }

    interface IServerResultCallback extends IResultCallback<ServerResult> {
    }

    interface IBalanceCallback extends IResultCallback<BalanceResult> {
    }

    interface IUserProfileCallback extends IResultCallback<UserProfileResult> {
    }

    interface ITransactionHistoryCallback extends IResultCallback<TransactionHistoryResult> {
    }

    interface IBuyItemCallback extends IResultCallback<BuyItemResult> {
    }

    /**
     * The server's refusal arrives through onFailure(code, message); a report that did not arrive
     * comes with the purchase to cache and send again.
     */
    interface IBuyItemIAPCallback extends IResultCallback<PaymentResult> {

        void onFailure(int code, String message, IapProductCache iapProductCache);
    }

    void getSalt(String username, ISaltCallback callback);

    void login(String username, String password, String userAgent, String channelId,
               String refCode, String agent, String platform, IAuthCallback callback);

    void register(String username, String password, String userAgent, String channelId,
                  String refCode, String agent, String platform, IAuthCallback callback);

    void loginOAuth(String oauthEmail, int oauthType, String oauthUsername, String oauthUserid,
                    String oauthFullname, String userAgent, String channelId, String refCode,
                    String agent, String platform, IAuthCallback callback);

    /**
     * The server has no full name field for this request, so oauthFullname is not sent.
     */
    void registerOAuth(String username, String oauthEmail, int oauthType, String oauthUsername,
                       String oauthUserid, String oauthFullname, String userAgent, String channelId,
                       String refCode, String agent, String platform, IAuthCallback callback);

    void getAccessToken(String code, String redirectUri, IUserSessionCallback callback);

    void updatePassword(String username, String oldPassword, String newPassword, String userAgent,
                        String channelId, String refCode, String agent, String platform,
                        IServerResultCallback callback);

    void getUserProfile(IUserProfileCallback callback);

    void updateProfile(String fullname, int gender, String address, String phone, String email,
                       String birthday, String userAgent, String channelId, String refCode,
                       String agent, String platform, IServerResultCallback callback);

    void getBalance(IBalanceCallback callback);

    void getTransactionHistory(ITransactionHistoryCallback callback);

    void buyItem(String itemcode, String itemprice, String accountIP, String description,
                 String transdate, long transId, String userAgent, String channelId, String refCode,
                 String agent, String platform, String roleId, String characterName,
                 String serverId, String serverName, String packetPrice, String extraData,
                 IBuyItemCallback callback);

    /**
     * The map holds the other BuyItems fields; a client_id or client_secret in it is replaced by
     * the service's own.
     */
    void buyItemWithMapBody(Map<String, String> params, IBuyItemCallback callback);

    void buyItemIAP(int action, String accountName, int iapType, String orderId, String productId,
                    String packetName, String partnerUser, String partnerAmount,
                    String partnerCurrency, String purchaseTime, String purchaseToken,
                    String purchaseOriginalJson, String purchaseSignature, String roleId,
                    String characterName, String serverId, String serverName, String packetPrice,
                    String extraData, String userAgent, String channelId, String refCode,
                    String agent, String platform, IBuyItemIAPCallback callback);
}
