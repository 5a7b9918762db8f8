/*
 * Runs the SDK's account, payment and logging requests against the graph and mobile REST services
 * from one shared instance. Each account request records a command code in the static mCommand and
 * its listener in a field. It fails at once when offline or logged out, and re-logs the current
 * user through loginByCommand when the access token has expired. Re-login uses a salt then
 * password-hash login for normal users or an OAuth login for others, swaps the returned code for
 * an access token and stores the session. A switch on the command then finishes the deferred
 * request or sends the failure to its listener. Other methods send logs and push tokens, cache
 * promoted apps, fetch server config with a backup fallback, and submit in-app purchase receipts,
 * keeping a failed one for a later resend.
 */
package vn.sytavo.gamesdk.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.prinovan.widget.WidgetManager;

import java.util.List;
import java.util.Map;

import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.AuthFinished;
import vn.sytavo.gamesdk.callback.BalanceFinished;
import vn.sytavo.gamesdk.callback.BuyItemFinished;
import vn.sytavo.gamesdk.callback.FastLoginFinished;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.callback.PaymentBitxuFinished;
import vn.sytavo.gamesdk.callback.PaymentFinished;
import vn.sytavo.gamesdk.callback.ProfileFinished;
import vn.sytavo.gamesdk.callback.ShowWidgetFinished;
import vn.sytavo.gamesdk.callback.TransactionFinished;
import vn.sytavo.gamesdk.config.CampainSetup;
import vn.sytavo.gamesdk.entities.IapProductCache;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.gamesdk.interfaces.ISwitchAccount;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.ui.activities.PaymentActivity;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.helper.UserProfileHelper;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.graph.AuthResult;
import vn.sytavo.network.entities.graph.BalanceResult;
import vn.sytavo.network.entities.graph.BuyItemResult;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.network.entities.graph.PaymentResult;
import vn.sytavo.network.entities.graph.TransactionHistoryResult;
import vn.sytavo.network.entities.graph.UserProfileResult;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.PromoteApp;
import vn.sytavo.network.entities.mobile.PromoteAppResult;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.network.rest.backup.MobileBackup;
import vn.sytavo.network.rest.graph.GraphService;
import vn.sytavo.network.rest.graph.IGraphService;
import vn.sytavo.network.rest.mobile.IMobileService;
import vn.sytavo.network.rest.mobile.MobileService;
import vn.sytavo.utils.DateTimeUtil;
import vn.sytavo.utils.MD5;
import vn.sytavo.utils.NetworkUtil;
import vn.sytavo.utils.SDKDebug;

/**
 * All request state lives in single fields, so a new request of a kind replaces the listener and
 * data of the previous one of that kind.
 */
public class GameServices {
    /**
     * Created on first use by getInstance and shared by all callers afterwards.
     */
    protected static GameServices mInstance;
    /**
     * Activity used to start the payment and user panel screens and to read telephony and app
     * version data; setActivity, doFastLogin, doShowPanelByTokenExpired and doShowPaymentForm
     * overwrite it.
     */
    protected static Activity mActivity;

    /**
     * Sent as the redirect argument of every code-for-token exchange, so it must match on both
     * exchange paths.
     */
    protected final static String REDIRECT_URI = "uri";
    /**
     * Method name sent to the mobile service when the promoted app list is requested.
     */
    protected final static String M_GET_PROMOTE_APP = "getpromoteapp";
    /**
     * Method name sent to both the main and the backup server config requests.
     */
    protected final static String M_GET_TAB = "gettab";

    // description command
    protected final static int CMD_BUY_ITEM = 1;
    /**
     * The codes only need to be distinct; loginByCommandRequiredError and taskAfterLoginByCommand
     * switch on them to choose the listener or the follow-up task.
     */
    protected final static int CMD_FAST_LOGIN = 2;
    protected final static int CMD_SHOW_WIDGET = 3;
    protected final static int CMD_GET_BALANCE = 4;
    protected final static int CMD_GET_PROFILE = 5;
    protected final static int CMD_GET_TRANSACTION = 6;
    protected final static int CMD_SWITCH_ACCOUNT = 7;
    protected final static int CMD_SHOW_PAYMENT_FORM = 8;
    protected final static int CMD_SHOW_PANEL = 9;
    protected final static int CMD_LOGIN_IN_BACKGROUND = 10;

    /**
     * User being re-logged; loginByCommand sets it, the login steps read its session, password and
     * OAuth data, and the final step writes the new session onto it and saves it.
     */
    protected static UserCache mCommandUser;
    /**
     * Starts at -1, which matches no case in either dispatch switch. Each public request
     * overwrites it, and loginByCommand copies it before the network calls begin.
     */
    protected static int mCommand = -1; //invalid
    /**
     * Buy-item body kept so that a purchase deferred by a re-login can be sent afterwards with the
     * same fields.
     */
    protected static Map<String, String> mCommandParams;
    /**
     * Fast-login user built by doFastLogin; the CMD_FAST_LOGIN branch stores the new session on it
     * and saves it.
     */
    protected UserCache userCache;

    /**
     * OAuth identity built by doFastLogin from the device id.
     */
    protected UserOAuth userOAuth;

    /**
     * Completion listeners, one per request kind; each is read later from asynchronous callbacks,
     * so it must still be set when the login or request finishes.
     */
    protected AuthFinished mAuthFinished;
    protected BuyItemFinished mBuyItemFinished;
    protected PaymentBitxuFinished mPaymentBitxuFinished;
    protected BalanceFinished mBalanceFinished;
    protected ProfileFinished mProfileFinished;
    protected ShowWidgetFinished mShowWidgetFinished;
    protected FastLoginFinished mFastLoginFinished;
    protected TransactionFinished mTransactionFinished;
    protected ISwitchAccount mISwitchAccount;
    protected PaymentFinished mPaymentFinished;

    protected WidgetManager mWidgetManager;

    /**
     * Replaced by the status code and message of the last successful normal-user login step.
     */
    protected SdkResult sdkResult = new SdkResult(-1, "");

    /**
     * operatorName and operatorCode keep their defaults until telephony gives non-empty values and
     * then keep the last values read; money holds the last bitxu amount so the purchase callback
     * can report it.
     */
    String operatorName = "", operatorCode = "0", money = "";

    /**
     * Role, character, server, price and extra data for payments; doShowPaymentForm, doBuyItem and
     * sendLogInAppPurchase set it, while doBuyBitXu only reads it, so one of those must have run
     * first.
     */
    protected InputPaymentData mExtraData;

    /**
     * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
     * the test inside the lock stops two first callers from each creating one.
     */
    public static GameServices getInstance() {
        if (mInstance == null) {
            synchronized (GameServices.class) {
                if (mInstance == null) {
                    mInstance = new GameServices();
                }
            }
        }

        return mInstance;
    }

    public void setActivity(Activity context) {
        mActivity = context;
    }

    /**
     * Login in background with the given user.
     *
     * @param currentUser user to login
     * @param listener    AuthFinished
     */
    public void doLoginInBackground(UserCache currentUser, AuthFinished listener) {
        // Re-logs the given user without first checking the token; on failure the stored current
        // user is removed before the listener is told.
        mAuthFinished = listener;
        mCommand = CMD_LOGIN_IN_BACKGROUND;
        loginByCommand(currentUser);
    }

    /**
     * login again with the current user, then show the user panel
     *
     * @param context
     */
    public void doShowPanelByTokenExpired(Activity context) {
        // Re-logs the stored current user and, once the session is renewed, opens UserActivity
        // from the given activity.
        mCommand = CMD_SHOW_PANEL;
        mActivity = context;
        loginByCommand(UserCache.getCurrentUser());
    }

    /**
     * Login type Fast Login, auto hanlde oauth with device id
     *
     * @param context
     * @param autoLoginFinished
     */
    public void doFastLogin(final Activity context, FastLoginFinished autoLoginFinished) {
        // The network check comes before any field is written, so an offline call leaves the
        // previous command and listener as they were.
        if (!NetworkUtil.isOnline(context)) {
            autoLoginFinished.onFailure(new SdkResult(-10, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng."));
            return;
        }

        //get current context;
        mActivity = context;
        mCommand = CMD_FAST_LOGIN;

        this.mFastLoginFinished = autoLoginFinished;
        // Device id becomes the OAuth username and type 6 is used, which is nonzero, so
        // loginByCommand takes the OAuth branch; if that login fails with CODE_LOGIN_OAUTH_FAILED,
        // the same data is used to register the device.
        userOAuth = new UserOAuth();
        userOAuth.setOAuthUsername(AndroidHelper.getDeviceId(context));
        userOAuth.setOAuthType(6);
        userCache = new UserCache();
        userCache.setUserType(6);
        userCache.setUserOAuth(userOAuth);
        loginByCommand(userCache);
    }

    /**
     * show payment form
     *
     * @param context         Game activity
     * @param paymentFinished with buy item result
     */
    public void doShowPaymentForm(Activity context, PaymentFinished paymentFinished, InputPaymentData data) {
        // Command, activity, listener and extra data are stored before the user check, so they are
        // replaced even when the call fails.
        mCommand = CMD_SHOW_PAYMENT_FORM;
        mActivity = context;
        mPaymentFinished = paymentFinished;
        mCommandUser = UserCache.getCurrentUser();
        mExtraData = data;
        if (mCommandUser == null) {
            SDKDebug.e("GameServices : doShowPaymentForm : current user NULL");
            paymentFinished.onFailure(new SdkResult(-1, "User is not logged in."));
            return;
        }

        // With an expired token the form opens only after re-login, in the CMD_SHOW_PAYMENT_FORM
        // branch of taskAfterLoginByCommand; otherwise it opens at once.
        if (UserCache.isAccesstokenExpired()) {
            SDKDebug.w("GameServices : doShowPaymentForm : isAccesstokenExpired");
            loginByCommand(mCommandUser);
        } else {
            Intent intent = new Intent(mActivity, PaymentActivity.class);
            mActivity.startActivity(intent);
        }

    }

    /**
     * Procedure can be call when action in game cost of money
     *
     * @param params: Enter parameters to server, extended with transaction, client and extra data fields
     */
    public void doBuyItem(Map<String, String> params, BuyItemFinished buyItemFinished, final InputPaymentData extraData) {
        // Writes into the caller's map, so the caller's map ends up holding the added client,
        // campaign and payment fields.
        mCommand = CMD_BUY_ITEM;
        mBuyItemFinished = buyItemFinished;
        mExtraData = extraData;
        // Adds the client's IP, the current time formatted as yyyyMMddHHmmss, and the current
        // epoch milliseconds as the transaction id.
        params.put("accountIP", AndroidHelper.getIPAddress());
        params.put("transdate", DateTimeUtil.getDate(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        params.put("transId", System.currentTimeMillis() + "");
        params.put("client_id", MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId());
        params.put("client_secret", MYGMobileSdk.getInstance().getMobileSdkConfig().getClientSecret());
        params.put("channelId", CampainSetup.getChanelId());
        params.put("RefCode", CampainSetup.getRefCode());
        // extraData is read without a null check here, so it must not be null.
        params.put("roleid", mExtraData.getRoleId());
        params.put("serverid", mExtraData.getServerId());
        params.put("packetprice", mExtraData.getPacketPrice());
        params.put("extradata", mExtraData.getExtraData());

        // Saved before the checks so that the re-login path can resend this exact map, including
        // its transaction id and date.
        mCommandParams = params;
        // Checks run in order: offline gives -10, logged out gives -333, expired token re-logs,
        // and only a valid session sends the purchase at once.
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            mBuyItemFinished.onFailure(new SdkResult(-10, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng."));
        } else if (UserCache.isLoggedIn() == false) {
            mBuyItemFinished.onFailure(new SdkResult(-333, "Please, login and try again."));
        } else if (UserCache.isAccesstokenExpired()) {
            loginByCommand(UserCache.getCurrentUser());
        } else {
            buyItemAfterCheckError(params);
        }
    }

    /**
     * The server's failure code is dropped and the listener always gets -1 with the server
     * message; on success only the result's data object is passed on.
     */
    private void buyItemAfterCheckError(Map<String, String> params) {
        GraphService.getInstance().buyItemWithMapBody(params, new IGraphService.IBuyItemCallback() {
            @Override
            public void onFailure(int code, String message) {
                mBuyItemFinished.onFailure(new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(BuyItemResult result) {
                mBuyItemFinished.onSuccess(result.get_data());
            }
        });
    }

    /**
     * get balance of user
     *
     * @param balanceFinished BalanceFinished callback
     */
    public void doGetBalance(BalanceFinished balanceFinished) {
        // Same check order as doBuyItem; with an expired token the balance is fetched after
        // re-login, through the CMD_GET_BALANCE branch.
        mCommand = CMD_GET_BALANCE;
        mBalanceFinished = balanceFinished;
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            mBalanceFinished.onFailure(new SdkResult(-10, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng."));
        } else if (UserCache.isLoggedIn() == false) {
            mBalanceFinished.onFailure(new SdkResult(-333, "Please, login and try again."));
        } else if (UserCache.isAccesstokenExpired()) {
            loginByCommand(UserCache.getCurrentUser());
        } else {
            doGetBalanceAfterCheckError();
        }


    }

    /**
     * Do task get balance, after check accesstoken expired or Accesstoken missed
     */
    private void doGetBalanceAfterCheckError() {
        // Called either straight away or after re-login; failures reach the listener as -1 with
        // the server message.
        GraphService.getInstance().getBalance(new IGraphService.IBalanceCallback() {
            @Override
            public void onFailure(int code, String message) {
                mBalanceFinished.onFailure(new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(BalanceResult result) {
                mBalanceFinished.onSuccess(result.get_data());
            }
        });
    }


    /**
     * get information user
     */
    public void doGetProfile(ProfileFinished profileFinished) {
        // Offline gives -10, logged out gives -333, an expired token defers the request to the
        // CMD_GET_PROFILE branch after re-login.
        mCommand = CMD_GET_PROFILE;
        mProfileFinished = profileFinished;
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            mProfileFinished.onFailure(new SdkResult(-10, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng."));
        } else if (UserCache.isLoggedIn() == false) {
            mProfileFinished.onFailure(new SdkResult(-333, "Please, login and try again."));
        } else if (UserCache.isAccesstokenExpired()) {
            loginByCommand(UserCache.getCurrentUser());
        } else {
            doGetProfileAfterCheckError();
        }

    }

    /**
     * do task get profile after check accesstoken expired or Accesstoken missed
     */
    private void doGetProfileAfterCheckError() {
        // Passes only the data part of the profile result to the listener; failures are reported
        // as -1.
        GraphService.getInstance().getUserProfile(new IGraphService.IUserProfileCallback() {
            @Override
            public void onFailure(int code, String message) {
                mProfileFinished.onFailure(new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(UserProfileResult result) {
                mProfileFinished.onSuccess(result.get_data());
            }
        });
    }


    /**
     * get transactions from backend server
     *
     * @param transactionFinished
     */
    public void doGetTransactionHistory(TransactionFinished transactionFinished) {
        // Same checks as the other account requests; a deferred request is resumed by the
        // CMD_GET_TRANSACTION branch.
        mCommand = CMD_GET_TRANSACTION;
        mTransactionFinished = transactionFinished;
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            mTransactionFinished.onFailure(new SdkResult(-10, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng."));
        } else if (UserCache.isLoggedIn() == false) {
            mTransactionFinished.onFailure(new SdkResult(-333, "Please, login and try again."));
        } else if (UserCache.isAccesstokenExpired()) {
            loginByCommand(UserCache.getCurrentUser());
        } else {
            getTransactionAfterCheckError();
        }

    }

    /**
     * after check accesstoken expired or Accesstoken missed (user currently is logged in)
     * do task get transaction
     */
    private void getTransactionAfterCheckError() {
        // Sends the history data to mTransactionFinished, which is read when the response arrives,
        // not when the request starts.
        GraphService.getInstance().getTransactionHistory(new IGraphService.ITransactionHistoryCallback() {
            @Override
            public void onFailure(int code, String message) {
                mTransactionFinished.onFailure(new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(TransactionHistoryResult result) {
                mTransactionFinished.onSuccess(result.get_data());
            }
        });
    }

    /**
     * @param iSwitchAccount
     */
    public void doSwitchAccount(UserCache userSwitch, ISwitchAccount iSwitchAccount) {
        // Logs in the given user, not the stored current one; success passes the new session and
        // any failure calls onError with true and the message.
        mISwitchAccount = iSwitchAccount;
        mCommand = CMD_SWITCH_ACCOUNT;
        loginByCommand(userSwitch);

    }


    /**
     * Login by Command
     */
    protected void loginByCommand(UserCache user) {
        // Every login step reads mCommandUser, so it is set before the first request.
        mCommandUser = user;
        // Several requests can wait on a login at once: each login finishes its own command.
        final int command = mCommand;
        // Type 0 takes the salt-based password login; any other type, such as the 6 set by
        // doFastLogin, takes the OAuth login.
        if (user.getUserType() == 0) { //user normal
            SDKDebug.e("login by command - User normal");
            // The salt is requested for the user name held in the stored session, so a normal user
            // must already have a session.
            GraphService.getInstance().getSalt(user.getUserSession().getUser(), new IGraphService.ISaltCallback() {
                @Override
                public void onFailure(int code, String message) {
                    // Failures of the salt step are reported as -1.
                    loginByCommandRequiredError(command, new SdkResult(-1, message));
                }

                @Override
                public void onSuccess(String salt) {
                    loginUserNormalAfterSalt(salt, command);
                }
            });

        } else { //user oauth
            SDKDebug.e("login by command - User OAuth");
            //xoá lưu trữ profileuser
            UserProfileHelper.removeCurrentProfile();

            // Sends the stored OAuth email, type, username, user id and full name with the
            // campaign values; a successful OAuth login returns a code that is then swapped for a
            // token.
            GraphService.getInstance().loginOAuth(mCommandUser.getUserOAuth().getOAuthEmail(),
                    mCommandUser.getUserOAuth().getOAuthType(),
                    mCommandUser.getUserOAuth().getOAuthUsername(),
                    mCommandUser.getUserOAuth().getOAuthUserid(),
                    mCommandUser.getUserOAuth().getOAuthFullName(),
                    CampainSetup.getUserAgent(),
                    CampainSetup.getChanelId(),
                    CampainSetup.getRefCode(),
                    CampainSetup.getAgent(),
                    CampainSetup.getPlatform(),
                    new IGraphService.IAuthCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            // Unlike the other steps, the server code is kept here, because the
                            // fast-login case looks for CODE_LOGIN_OAUTH_FAILED to decide whether
                            // to register the device.
                            loginByCommandRequiredError(command, new SdkResult(code, message));
                        }

                        @Override
                        public void onSuccess(AuthResult result) {
                            getAccessTokenAfterLoginByCommand(result, command);
                        }
                    });
        }
    }

    /**
     * UserNormal: next step after get Salt
     */
    private void loginUserNormalAfterSalt(String salt, final int command) {
        // The password proof is MD5(user + MD5(password) + salt): for user "a", password "p" and
        // salt "s", the hash of "p" goes between "a" and "s" and the joined string is hashed
        // again.
        SDKDebug.i("get salt success, get code now");
        GraphService.getInstance().login(mCommandUser.getUserSession().getUser(),
                MD5.crypt(mCommandUser.getUserSession().getUser() + MD5.crypt(mCommandUser.getPassword()) + salt),
                CampainSetup.getUserAgent(), CampainSetup.getChanelId(), CampainSetup.getRefCode(), CampainSetup.getAgent(), CampainSetup.getPlatform(), new IGraphService.IAuthCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        loginByCommandRequiredError(command, new SdkResult(-1, message));

                    }

                    @Override
                    public void onSuccess(AuthResult result) {
                        // Login status is kept before the code from this result is swapped for an
                        // access token.
                        sdkResult = new SdkResult(result.get_code(), result.get_message());
                        accessTokenUserNormalAfterCode(result, command);
                    }
                });
    }

    /**
     * UserNormal: next step after get code
     */
    private void accessTokenUserNormalAfterCode(AuthResult result, final int command) {
        SDKDebug.i("get code success, get accessToken now");
        // The code from the login result is exchanged for a session; success goes straight to the
        // command dispatch.
        GraphService.getInstance().getAccessToken(result.get_data().getCode(), REDIRECT_URI, new IGraphService.IUserSessionCallback() {
            @Override
            public void onFailure(int code, String message) {
                loginByCommandRequiredError(command, new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(UserSession result) {
                taskAfterLoginByCommand(command, result);
            }
        });
    }

    /**
     * Show error when loginByCommand failed
     *
     * @param resultLoginByCommand
     */
    private void loginByCommandRequiredError(int command, SdkResult resultLoginByCommand) {
        // Puts back the command saved when this login began, so the switch and registerOAuth,
        // which reads mCommand, act for this login rather than for a later request.
        mCommand = command;
        switch (mCommand) {
            case CMD_BUY_ITEM:
                mBuyItemFinished.onFailure(resultLoginByCommand);
                break;
            case CMD_GET_BALANCE:
                mBalanceFinished.onFailure(resultLoginByCommand);
                break;
            case CMD_GET_PROFILE:
                mProfileFinished.onFailure(resultLoginByCommand);
                break;
            case CMD_SHOW_WIDGET:
                mShowWidgetFinished.onResult(resultLoginByCommand);
                break;
            case CMD_FAST_LOGIN:
                // A fast login whose OAuth login failed with CODE_LOGIN_OAUTH_FAILED registers the
                // device as a new OAuth account instead of failing. Device id is the username, the
                // user type is the OAuth type, and the OAuth username is also the full name.
                if (resultLoginByCommand.getStatus() == IBaseCallback.CODE_LOGIN_OAUTH_FAILED) {
                    //if not account --> automap Auto Login
                    registerOAuth(AndroidHelper.getDeviceId(mActivity), mCommandUser.getUserOAuth().getOAuthEmail(),
                            mCommandUser.getUserType(),
                            mCommandUser.getUserOAuth().getOAuthUsername(),
                            mCommandUser.getUserOAuth().getOAuthUserid(),
                            mCommandUser.getUserOAuth().getOAuthUsername());
                } else {
                    mFastLoginFinished.onFailure(resultLoginByCommand);
                }
                break;
            case CMD_GET_TRANSACTION:
                mTransactionFinished.onFailure(resultLoginByCommand);
                break;
            // Removes the stored current user before the listener is told of the failure.
            case CMD_LOGIN_IN_BACKGROUND:
                UserCache.removeCurrentUser();
                mAuthFinished.onFailure(resultLoginByCommand);
                break;
            // Switch-account failures report only the message, with true as the first argument.
            case CMD_SWITCH_ACCOUNT:
                mISwitchAccount.onError(true, resultLoginByCommand.getMessage());
                break;
            // Commands with no case here, including the initial -1, get no callback.
            default:
                break;
        }
    }

    /**
     * task register with OAuth
     */
    private void registerOAuth(String username, String oauth_email, int oauth_type, String oauth_username, String oauth_userid, String oauth_fullname) {
        // On success this continues like a login, exchanging the returned code for a session; a
        // fast-login failure keeps the server code, any other command goes through the error
        // dispatch as -1.
        GraphService.getInstance().registerOAuth(username, oauth_email, oauth_type, oauth_username, oauth_userid,
                oauth_fullname, CampainSetup.getUserAgent(), CampainSetup.getChanelId(), CampainSetup.getRefCode(), CampainSetup.getAgent(), CampainSetup.getPlatform(),
                new IGraphService.IAuthCallback() {
                    @Override
                    public void onFailure(int code, String message) {

                        if (mCommand == CMD_FAST_LOGIN) {
                            mFastLoginFinished.onFailure(new SdkResult(code, message));
                        } else {

                            loginByCommandRequiredError(mCommand, new SdkResult(-1, message));
                        }
                    }

                    @Override
                    public void onSuccess(AuthResult result) {
                        getAccessTokenAfterLoginByCommand(result, mCommand);
                    }
                });

    }

    /**
     * next step after login by command
     *
     * @param result
     */
    private void getAccessTokenAfterLoginByCommand(AuthResult result, final int command) {
        // Shared by the OAuth login and the OAuth registration; the command passed in is handed
        // through to the dispatch on either result.
        GraphService.getInstance().getAccessToken(result.get_data().getCode(), REDIRECT_URI, new IGraphService.IUserSessionCallback() {
            @Override
            public void onFailure(int code, String message) {
                loginByCommandRequiredError(command, new SdkResult(-1, message));
            }

            @Override
            public void onSuccess(UserSession result) {
                taskAfterLoginByCommand(command, result);
            }
        });
    }

    /**
     * after login by command
     *
     * @param result
     */
    private void taskAfterLoginByCommand(int command, UserSession result) {
        // Restores the command saved when this login began before the switch reads it.
        mCommand = command;
        // The renewed session is stored first, so the task below sends its access token.
        mCommandUser.setUserSession(result);
        // Saves the renewed user.
        UserCache.addUser(mCommandUser);
        switch (mCommand) {
            case CMD_BUY_ITEM:
                // Resends the map saved by doBuyItem, with the transaction id and date set when
                // the purchase was first asked for.
                buyItemAfterCheckError(mCommandParams);
                break;
            case CMD_GET_BALANCE:
                doGetBalanceAfterCheckError();
                break;
            case CMD_GET_PROFILE:
                doGetProfileAfterCheckError();
                break;
            // The listener is told first, then an action-2 log is sent with the session's user
            // name.
            case CMD_LOGIN_IN_BACKGROUND:
                mAuthFinished.onSuccess(result);
                MYGMobileSdk.getInstance().doSendMygLog(MYGMobileSdk.getInstance().getActivity(),
                        2, result.getUser());
                break;
            // Stores the session on the fast-login user as well, saves it, tells the listener and
            // sends an action-2 log with that user's name.
            case CMD_FAST_LOGIN:
                userCache.setUserSession(result);
                UserCache.addUser(userCache);
                mFastLoginFinished.onSuccess(result);
                MYGMobileSdk.getInstance().doSendMygLog(MYGMobileSdk.getInstance().getActivity(),
                        2, userCache.getUserSession().getUser());
                break;
            case CMD_GET_TRANSACTION:
                getTransactionAfterCheckError();
                break;
            case CMD_SHOW_PANEL:
                // Opens the user panel with CODE_REQUEST set to 1.
                Intent intent = new Intent(mActivity, UserActivity.class);
                intent.putExtra(MYGMobileSdk.CODE_REQUEST, 1);
                mActivity.startActivity(intent);
                break;
            case CMD_SHOW_PAYMENT_FORM:
                // Opens the payment screen that doShowPaymentForm deferred.
                Intent interPayment = new Intent(mActivity, PaymentActivity.class);
                mActivity.startActivity(interPayment);
                break;
            case CMD_SWITCH_ACCOUNT:
                mISwitchAccount.onSuccess(result);
                break;
        }
    }

    /**
     * Registers the push token with the device id, platform, client id and package name; no result
     * is reported.
     */
    public void sendGcmDeviceToken(String device_token) {
        MobileService.getInstance().sendGcmDeviceToken("notification",
                device_token, "",
                AndroidHelper.getDeviceId(MYGMobileSdk.getInstance().getActivity()),
                "android",
                MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId(),
                AndroidHelper.getPackageName(MYGMobileSdk.getInstance().getActivity()));
    }

    /**
     * send action log to server
     */
    public void sendMygLog(final Activity activity, int action, String action_des) {
        // When offline the log is dropped with a warning and is not retried.
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            SDKDebug.w("internet is offline, cannot send log");
        } else {
            MobileService.getInstance().sendLog(activity, action, action_des);
        }
    }

    /**
     * send log with action "6" when the game is quit
     */
    public void sendLogQuitGame(final Activity activity, String time_on_app) {
        // Sends action 6 with the time spent in the app.
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            SDKDebug.w("internet is offline, cannot send log");
        } else {
            MobileService.getInstance().sendLogQuitGame(activity, 6, "quit game", time_on_app);
        }
    }

    /**
     * get promote game apps, from cache or from server
     */
    public void getPromote() {
        // The cache is read first, but when offline neither it nor the server list is handed to
        // the SDK.
        final List<PromoteApp> listPromoteApps = PromoteAppResult.getListPromoteAppFromPref();
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            SDKDebug.w("internet is offline");
        } else {
            // The cached list is used only when it exists and has not expired; otherwise the
            // server list is fetched, saved to preferences and then set on the SDK.
            if (listPromoteApps != null && !PromoteAppResult.isPromoteExpired()) {
                MYGMobileSdk.getInstance().setListPromoteApps(listPromoteApps);
            } else {
                MobileService.getInstance().getListPromoteApp(M_GET_PROMOTE_APP, CampainSetup.getPlatform(),
                        MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId(),
                        AndroidHelper.getPackageName(MYGMobileSdk.getInstance().getActivity()),
                        "", new IMobileService.IListPromoteAppsCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                SDKDebug.w("on Callback: get list promote app failed: " + message);
                            }

                            @Override
                            public void onSuccess(List<PromoteApp> list) {
                                SDKDebug.d("get list promote apps success: 1-save.. 2-set variable to use");
                                PromoteAppResult.saveListPromoteAppsToPref(list);
                                MYGMobileSdk.getInstance().setListPromoteApps(list);
                            }
                        });
            }
        }
    }

    /**
     * get server config, falls back to the backup service on failure
     *
     * @param onGetServerConfigCallback
     */
    public void getServerConfig(final IGetServerConfigCallback onGetServerConfigCallback) {
        // Offline fails at once with code -1.
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            onGetServerConfigCallback.onFailure(-1, "Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng.");
        } else {
            SDKDebug.i("GameServices get server config.");
            try {
                // Any exception from the telephony reads is logged and the operator fields keep
                // their earlier values.
                TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (!TextUtils.isEmpty(manager.getNetworkOperatorName())) {
                    operatorName = manager.getNetworkOperatorName();
                }
                if (!TextUtils.isEmpty(manager.getSimOperator())) {
                    operatorCode = manager.getSimOperator();
                }
                SDKDebug.w("Operator name: " + operatorName + ", code: " + operatorCode);
            } catch (Exception ex) {
                SDKDebug.w("TelephonyManager : " + Log.getStackTraceString(ex));
            }
            // Sends client id, package, app version name and code, and operator name and code.
            MobileService.getInstance().getServerConfig(M_GET_TAB,
                    "android", MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId(),
                    AndroidHelper.getPackageName(MYGMobileSdk.getInstance().getActivity()),
                    "", AndroidHelper.getVersionName(mActivity),
                    AndroidHelper.getVersionCode(mActivity),
                    operatorName, operatorCode,
                    new IGetServerConfigCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            // Any failure of the main service is retried once on the backup with
                            // the same operator values; the backup reports straight to the
                            // caller's callback.
                            getServerConfigBackup(operatorName, operatorCode, onGetServerConfigCallback);
                        }

                        @Override
                        public void onSuccess(ServerConfig serverConfig) {
                            onGetServerConfigCallback.onSuccess(serverConfig);
                        }
                    });
        }
    }

    /**
     * get data show tabs from service backup
     *
     * @param operator_name
     * @param operator_code
     * @param onGetServerConfigCallback
     */
    private void getServerConfigBackup(String operator_name, String operator_code, IGetServerConfigCallback onGetServerConfigCallback) {
        // The request has the same fields as the main config request.
        MobileBackup.getInstance().getServerConfigBackup(M_GET_TAB,
                "android", MYGMobileSdk.getInstance().getMobileSdkConfig().getClientId(),
                AndroidHelper.getPackageName(MYGMobileSdk.getInstance().getActivity()),
                "", AndroidHelper.getVersionName(mActivity),
                AndroidHelper.getVersionCode(mActivity),
                operator_name, operator_code,
                onGetServerConfigCallback);
    }


    /**
     * Returns the payment data set most recently by doShowPaymentForm, doBuyItem or
     * sendLogInAppPurchase, or null if none has been set.
     */
    public InputPaymentData getExtraData() {
        return mExtraData;
    }

    /**
     * Success carries no data; failures use onFailure with a code and message.
     */
    public interface IPaymentInappFinished extends IBaseCallback {
        void onSuccess();
    }

    /**
     * send log for in app purchase
     *
     * @param order_id
     * @param product_id
     * @param partner_user
     * @param partner_amount
     * @param partner_currency
     * @param purchase_time
     * @param purchase_token
     * @param purchase_original_json
     * @param purchase_signature
     * @param packetPrice
     */
    public void sendLogInAppPurchase(final String order_id,
                                     final String product_id, String partner_user, String partner_amount,
                                     String partner_currency, String purchase_time,
                                     String purchase_token, String purchase_original_json,
                                     String purchase_signature, final String packetPrice,
                                     final IPaymentInappFinished listener) {
        // Replaces the stored payment data with the SDK's input payment data, and both it and the
        // current user are dereferenced, so both must be set.
        mExtraData = MYGMobileSdk.getInstance().getInputPaymentData();
        GraphService.getInstance().buyItemIAP(5,
                UserCache.getCurrentUser().getUserSession().getUser(),
                1, order_id, product_id,
                AndroidHelper.getPackageName(MYGMobileSdk.getInstance().getActivity()),
                partner_user, partner_amount, partner_currency, purchase_time,
                purchase_token, purchase_original_json, purchase_signature,
                mExtraData.getRoleId(), mExtraData.getCharacterName(),
                mExtraData.getServerId(), mExtraData.getServerName(),
                packetPrice, mExtraData.getExtraData(),
                CampainSetup.getUserAgent(), CampainSetup.getChanelId(),
                CampainSetup.getRefCode(), CampainSetup.getAgent(), CampainSetup.getPlatform(),
                new IGraphService.IBuyItemIAPCallback() {
                    @Override
                    public void onFailure(int code, String message, IapProductCache iapProductCache) {
                        SDKDebug.w("buy item iap failed: code = " + code + ", message = " + message);
                        String strDataCache = MYGMobileSdk.getInstance().getGson().toJson(iapProductCache);
                        MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_iap_failed_cache", strDataCache);
                        listener.onFailure(code, message);
                    }

                    @Override
                    public void onSuccess(PaymentResult result) {
                        // The listener is told before the failure slot is cleared; the SDK payment
                        // listener is called only if set, and an action-5 log records the money.
                        listener.onSuccess();
                        MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_iap_failed_cache", "");

                        PaymentData data = result.get_data();
                        data.setProductId(product_id);
                        if (MYGMobileSdk.getInstance().getPaymentFinished() != null)
                        MYGMobileSdk.getInstance().getPaymentFinished().onInAppPurchaseSuccess(data);
                        sendMygLog(MYGMobileSdk.getInstance().getActivity(), 5,
                                result.get_data().getMoney());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailure(code, message);
                    }
                });

    }

    /**
     * send again inapp purchase failed
     */
    public void resendIapFailedPayment(final IPaymentInappFinished listener) {
        // An empty stored value means no failed purchase is waiting.
        String stringItem = MYGMobileSdk.getInstance().getSharePref().
                getPref("myg_pref_iap_failed_cache");
        if (!stringItem.isEmpty()) {
            IapProductCache item = MYGMobileSdk.getInstance().getGson().fromJson(stringItem, IapProductCache.class);
            if (item != null) {
                // Replays every saved field as it was, including the account name, so the resend
                // does not depend on the current user or payment data.
                GraphService.getInstance().buyItemIAP(item.getAction(),
                        item.getAccount_name(),
                        item.getIap_type(), item.getOrder_id(), item.getProduct_id(), item.getPacket_name(),
                        item.getPartner_user(), item.getPartner_amount(),
                        item.getPartner_currency(), item.getPurchase_time(),
                        item.getPurchase_token(), item.getPurchase_original_json(),
                        item.getPurchase_signature(), item.getRole_id(),
                        item.getCharacter_name(), item.getServer_id(),
                        item.getServer_name(), item.getPacket_price(),
                        item.getExtra_data(), item.getUser_agent(),
                        item.getChannel_id(), item.getRef_code(),
                        item.getAgent(), item.getPlatform(),
                        new IGraphService.IBuyItemIAPCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                // A two-argument failure clears the slot, so that entry is not
                                // sent again.
                                listener.onFailure(code, message);
                                MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_iap_failed_cache", "");
                            }

                            @Override
                            public void onFailure(int code, String message,
                                                  IapProductCache iapProductCache) {

                            }

                            @Override
                            public void onSuccess(PaymentResult result) {
                                // Success clears the slot and sends an action-5 log with the
                                // money.
                                MYGMobileSdk.getInstance().getSharePref().setPref("myg_pref_iap_failed_cache", "");
                                sendMygLog(MYGMobileSdk.getInstance().getActivity(), 5,
                                        result.get_data().getMoney());
                            }
                        });
            }
        }
    }

    /**
     * buy bitxu for the current user
     */
    public void doBuyBitXu(String money_bitxu, String packetPrice, final PaymentBitxuFinished bitxuFinished) {
        // The amount is kept in a field because the success callback reports it.
        money = money_bitxu;
        mPaymentBitxuFinished = bitxuFinished;
        if (!NetworkUtil.isOnline(MYGMobileSdk.getInstance().getActivity())) {
            // Failures here carry only a message, with no code.
            bitxuFinished.onFailure("Kh\u00f4ng c\u00f3 k\u1ebft n\u1ed1i m\u1ea1ng.");
        } else if (UserCache.isLoggedIn() == false) {
            bitxuFinished.onFailure("Please, login and try again.");
        } else if (UserCache.isAccesstokenExpired()) {
            loginByCommand(UserCache.getCurrentUser());
        } else {
            // The amount is sent twice, with the client IP, the recharge description, the
            // formatted time, the epoch milliseconds as transaction id, campaign values and the
            // stored payment data.
            GraphService.getInstance().buyItem(money_bitxu, money_bitxu,
                    AndroidHelper.getIPAddress(),
                    MYGMobileSdk.getInstance().getActivity().getString(R.string.myg_description_recharge_game),
                    DateTimeUtil.getDate(System.currentTimeMillis(), "yyyyMMddHHmmss"),
                    System.currentTimeMillis(), CampainSetup.getUserAgent(),
                    CampainSetup.getChanelId(), CampainSetup.getRefCode(), CampainSetup.getAgent(),
                    CampainSetup.getPlatform(),
                    mExtraData.getRoleId(), mExtraData.getCharacterName(),
                    mExtraData.getServerId(), mExtraData.getServerName(),
                    packetPrice,
                    mExtraData.getExtraData(),
                    new IGraphService.IBuyItemCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            mPaymentBitxuFinished.onFailure(message);
                        }

                        @Override
                        public void onSuccess(BuyItemResult result) {
                            // Builds the payment result from the response status, transaction id
                            // and message, plus the amount kept in money.
                            PaymentData data = new PaymentData();
                            data.setResponseStatus(result.get_data().getResponseStatus());
                            data.setMoney(money);
                            data.setTransId(result.get_data().getTransId());
                            data.setDescription(result.get_message());
                            mPaymentBitxuFinished.onSuccess(data);
                            // mPaymentFinished is set only by doShowPaymentForm, so that call must
                            // have come before a purchase made here.
                            mPaymentFinished.onBuyBitxuSuccess(data);
                        }
                    });
        }
    }

}
