/*
 * Shared result codes and messages for listeners that report failure as a numeric code plus text
 * through onFailure.
 */
package vn.sytavo.gamesdk.callback;

public interface IBaseCallback {
    /**
     * Success is 1; every failure code below lies in the 4000s.
     */
    int CODE_SUCCESS = 1;
    int CODE_RESPONSE_FAIL = 4000;
    int CODE_RESULT_NULL = 4001;
    int CODE_RESULT_DATA_NULL = 4003;
    int CODE_NETWORK_OFFLINE = 4009;
    int CODE_SERVER_CONFIG_NULL = 4010;
    int CODE_SERVICE_SETUP_FAILED = 4011;
    /**
     * The CLIENT_ID_EMPTY, CLIENT_SECRET_EMPTY and DOMAIN_EMPTY messages below have no code
     * constant of their own.
     */
    int CODE_PARAM_EMPTY = 4444;
    int CODE_LOGIN_OAUTH_FAILED = 4999;

    String SERVER_ERROR = "Failed. Please, check data from server.";
    String MSG_OBJECT_NULL = "Connect success, but object data null.";
    String MSG_NETWORK_OFFLINE = "Internet is offline.";
    String MSG_SERVER_CONFIG_NULL = "Server config is null. Cannot retrieve data.";
    String MSG_SERVICE_SETUP_FAILED = "Http client setup failed, something is wrong.";
    String CLIENT_ID_EMPTY = "Client id is empty!";
    String CLIENT_SECRET_EMPTY = "Client secret is empty!";
    String DOMAIN_EMPTY = "Domain is empty!";

    void onFailure(int code, String message);
}
