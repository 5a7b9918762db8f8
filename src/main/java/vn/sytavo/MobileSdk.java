/*
 * Thin public entry point that passes every SDK call through to the shared MYGMobileSdk instance.
 * Each method except getInstance looks up MYGMobileSdk.getInstance() and forwards its arguments
 * unchanged, adding no state or checks of its own. Results come back through the callback objects
 * the caller supplies. Those callbacks are the sign-in, purchase, payment, profile, balance and
 * history listeners. Lifecycle calls (onStart, onStop, onDestroy) take the host activity so the
 * underlying SDK can follow it. The only logic here is the lazy singleton and the conversion of a
 * Class to its name for screen tracking.
 */
package vn.sytavo;

import android.app.Activity;

import java.util.Map;

import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.AuthFinished;
import vn.sytavo.gamesdk.callback.BalanceFinished;
import vn.sytavo.gamesdk.callback.BuyItemFinished;
import vn.sytavo.gamesdk.callback.FastLoginFinished;
import vn.sytavo.gamesdk.callback.MYGConnectFinished;
import vn.sytavo.gamesdk.callback.MygWidgetCallback;
import vn.sytavo.gamesdk.callback.PaymentFinished;
import vn.sytavo.gamesdk.callback.ProfileFinished;
import vn.sytavo.gamesdk.callback.ShowWidgetFinished;
import vn.sytavo.gamesdk.callback.TransactionFinished;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.gamesdk.entities.InputPaymentData;

public class MobileSdk {
    /**
     * Shared facade instance; it stays null until the first getInstance call creates it.
     */
    private static MobileSdk defaultInstance = null;

    /**
     * Checks the field once without locking, then again while holding the class lock, so a thread
     * that waited on the lock reuses an instance another thread just created.
     */
    public static MobileSdk getInstance() {
        if (defaultInstance == null) {
            synchronized (MobileSdk.class) {
                if (defaultInstance == null) {
                    defaultInstance = new MobileSdk();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Hands the activity, configuration and connect listener to the SDK; the outcome arrives only
     * as onSuccess or onFailure on MYGConnectFinished, with no error detail.
     */
    public void create(Activity activity, MobileSdkConfig mobileSdkConfig, MYGConnectFinished mygConnectFinished) {
        MYGMobileSdk.getInstance().create(activity, mobileSdkConfig, mygConnectFinished);
    }

    /**
     * Tracks the screen under the class's fully qualified name, for example "vn.sytavo.MobileSdk". A
     * null class throws NullPointerException here.
     */
    public void doTrackingScreen(Class<?> screen) {
        MYGMobileSdk.getInstance().trackScreen(screen.getName());
    }

    /**
     * Passes the given name as is, without the class-name conversion of the overload above.
     */
    public void doTrackingScreen(String screen) {
        MYGMobileSdk.getInstance().trackScreen(screen);
    }

    public void onStart(Activity activity) {
        MYGMobileSdk.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        MYGMobileSdk.getInstance().onStop(activity);
    }

    public void onDestroy() {
        MYGMobileSdk.getInstance().onDestroy();
    }

    public void setDebugEnable(boolean state) {
        MYGMobileSdk.getInstance().setDebugEnable(state);
    }

    public void doAuth(Activity activity, int requestCode, AuthFinished authFinished) {
        MYGMobileSdk.getInstance().doAuth(activity, requestCode, authFinished);
    }

    /**
     * Routed to doFastLogin, so the result arrives through FastLoginFinished as a UserSession or
     * an SdkResult, with no cancel outcome.
     */
    public void doAutoLogin(Activity activity, FastLoginFinished autoLoginFinished) {
        MYGMobileSdk.getInstance().doFastLogin(activity, autoLoginFinished);
    }

    public void doLogout() {
        MYGMobileSdk.getInstance().doLogout();
    }

    public void doShowWidget(Activity activity, MygWidgetCallback callback, ShowWidgetFinished showWidgetFinished) {
        MYGMobileSdk.getInstance().doShowWidget(activity, callback, showWidgetFinished);
    }

    public void doShowUserPage(Activity activity) {
        MYGMobileSdk.getInstance().doShowUserPage(activity);
    }

    public void doHideWidget() {
        MYGMobileSdk.getInstance().doHideWidget();
    }

    /**
     * Neither params nor extraData is checked here; both reach doBuyItem exactly as received.
     */
    public void doBuyItem(Map<String, String> params, BuyItemFinished buyItemFinished, InputPaymentData extraData) {
        MYGMobileSdk.getInstance().doBuyItem(params, buyItemFinished, extraData);
    }

    public void doGetBalance(BalanceFinished balanceFinished) {
        MYGMobileSdk.getInstance().doGetBalance(balanceFinished);
    }

    public void doGetProfile(ProfileFinished profileFinished) {
        MYGMobileSdk.getInstance().doGetProfile(profileFinished);
    }

    public void doGetTransactionHistory(TransactionFinished transactionFinished) {
        MYGMobileSdk.getInstance().doGetTransactionHistory(transactionFinished);
    }

    /**
     * action_des becomes the content argument of the SDK's doSendMygLog.
     */
    public void doSendMygLog(Activity activity, int action, String action_des) {
        MYGMobileSdk.getInstance().doSendMygLog(activity, action, action_des);
    }

    public void doShowPaymentForm(Activity activity, PaymentFinished paymentFinished, InputPaymentData extraData) {
        MYGMobileSdk.getInstance().doShowPaymentForm(activity, paymentFinished, extraData);
    }
}
