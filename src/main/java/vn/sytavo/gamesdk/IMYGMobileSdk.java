/*
 * Declares the SDK operations that sit behind the MobileSdk facade, one method per forwarded call
 * except screen tracking. They cover setup, activity lifecycle, login and logout, the floating
 * widget, purchases and payment forms, account queries and logging. Most results are delivered
 * asynchronously through a dedicated callback interface rather than return values.
 */
package vn.sytavo.gamesdk;

import android.app.Activity;

import java.util.Map;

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

public interface IMYGMobileSdk {
    void create(Activity activity, MobileSdkConfig mobileSdkConfig, MYGConnectFinished mygConnectFinished);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy();

    void doAuth(Activity activity, int requestCode, AuthFinished finished);

    void doFastLogin(Activity activity, FastLoginFinished finished);

    void setDebugEnable(boolean state);

    void doLogout();

    /**
     * widgetCallback receives later logout and switch-user events from the widget, while
     * showWidgetFinished reports whether showing it worked.
     */
    void doShowWidget(Activity activity, MygWidgetCallback widgetCallback, ShowWidgetFinished showWidgetFinished);

    void doShowUserPage(Activity activity);

    void doHideWidget();

    /**
     * Item parameters travel as a string map, with extra payment data alongside; the outcome is
     * reported through BuyItemFinished.
     */
    void doBuyItem(Map<String, String> params, BuyItemFinished finished, InputPaymentData extraData);

    void doGetProfile(ProfileFinished finished);

    void doGetBalance(BalanceFinished finished);

    void doGetTransactionHistory(TransactionFinished finished);

    void doSendMygLog(Activity activity, int action, String content);

    void doShowPaymentForm(Activity activity, PaymentFinished paymentFinished, InputPaymentData paymentData);
}
