/*
 * Acts as the single entry point a game uses to drive this SDK: authentication, the floating
 * widget, payments, logging and in-app billing. create() must run first, because it sets the
 * activity, config and preferences that every other method reads. It then gets the server config,
 * either from the cache or from a network call that ends in onGetAppConfigFinished.
 * setUpAfterHaveServerConfig then switches on the trackers the config enables, registers for push
 * messages and starts the billing setup. That setup is a chain of callbacks that ends with the
 * sorted SKU list being stored in a static field.
 */
package vn.sytavo.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.prinovan.widget.OnWidgetClickListener;
import com.prinovan.widget.WidgetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import vn.sytavo.R;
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
import vn.sytavo.gamesdk.entities.AppProperties;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.entities.UserOAuth;
import vn.sytavo.gamesdk.features.auth.AuthActivity;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.gamesdk.ui.activities.PaymentTransparentActivity;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.helper.AndroidHelper;
import vn.sytavo.inapputilities.IabHelper;
import vn.sytavo.inapputilities.IabResult;
import vn.sytavo.inapputilities.Inventory;
import vn.sytavo.inapputilities.SkuDetails;
import vn.sytavo.inapputilities.SkuDetailsComparator;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.PromoteApp;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.utils.SDKDebug;
import vn.sytavo.utils.SharedPref;

/**
 * Most work is handed to GameServices and GameCenter; this class keeps the shared state they read
 * back through its getters, such as the activity, the pending callbacks, the payment input and the
 * server config.
 */
public class MYGMobileSdk implements IMYGMobileSdk {
    /**
     * Holds the single instance returned by getInstance; it is never reset, so its state lives as
     * long as the process.
     */
    private static MYGMobileSdk                 mInstance               = null;
    private Activity                            mActivity;
    private MobileSdkConfig                     mMobileSdkConfig;
    private ServerConfig                        mServerConfig;
    private WidgetManager                       mWidgetManager;
    private SharedPref                          mSharedPref;
    private Tracker                             tracker;
    private Gson                                mGson;
    private AuthFinished mAuthFinished          = null;
    private BuyItemFinished mBuyItemFinished    = null;
    private PaymentFinished mPaymentFinished    = null;
    private MygWidgetCallback mWidgetCallback   = null;
    private MYGConnectFinished mMygConnectFinished = null;
    private InputPaymentData mInputPaymentData;
    /**
     * Static, like listSku, so the billing helper and the SKU list can be read through the static
     * getters without the instance; onDestroy clears the helper to null.
     */
    private static IabHelper mIabHelper;

    /**
     * Built once, when the class loads, from the external storage root; create() makes the folder
     * and derives the OCR image path from it.
     */
    public static final String DATA_PATH = Environment.getExternalStorageDirectory().toString() + "/OCR/";
    public static final String CODE_REQUEST = "codeRequest";
    protected String mOcrImagePath = "";
    // time out start new session, in seconds as the GA tracker takes it
    private static final int GA_TIME_OUT = 2 * 60;
    public static final int TIME_POPUP_SHOWING = 1200;

    /**
     * Store product ids from the server config, passed to the inventory query; it is rebuilt on
     * each setupIAPWithServerConfig call.
     */
    private List<String> listProduct = new ArrayList<>();
    private static List<SkuDetails> listSku = new ArrayList<>();
    private List<PromoteApp>                    mListPromoteApps;
    private GoogleCloudMessaging                gcmObj;
    private String                              mPacketPrice = "";

    /**
     * Lazy creation with a class lock, checked once before and once inside the lock, so concurrent
     * first callers share one object.
     */
    public static MYGMobileSdk getInstance() {
        if (mInstance == null) {
            synchronized (MYGMobileSdk.class) {
                if (mInstance == null) {
                    mInstance = new MYGMobileSdk();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void create(Activity activity, MobileSdkConfig mobileSdkConfig, MYGConnectFinished mygConnectFinished) {
        mActivity = activity;
        mMobileSdkConfig = mobileSdkConfig;
        mMygConnectFinished = mygConnectFinished;
        mSharedPref = new SharedPref(activity);
        mGson = new Gson();

        // create file save ocr photo
        File dir = new File(DATA_PATH);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                SDKDebug.e("create folder FAILED");
            } else {
                SDKDebug.d("create folder SUCCESS");
            }
        }

        mOcrImagePath = DATA_PATH + "ocr.jpg";

        // The Facebook SDK is initialised before any config is known; the application id is only
        // set later, in setUpAfterHaveServerConfig.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        sendMYGLogOpenApp();

        mServerConfig = ServerConfig.getConfig();
        // A config that is missing or expired triggers a network fetch, and the connect callback
        // then fires later from onGetAppConfigFinished; a valid cached config runs setup and calls
        // onSuccess before create returns.
        if (mServerConfig == null || ServerConfig.isServerConfigExpired()) {
            GameServices.getInstance().setActivity(activity);
            GameServices.getInstance().getServerConfig(onGetAppConfigFinished);
        } else {
            setUpAfterHaveServerConfig(mServerConfig);
            mygConnectFinished.onSuccess();
        }

        // Asks GameServices to resend in-app payments that failed earlier; both callbacks are
        // empty, so the outcome is not reported to the game.
        GameServices.getInstance().resendIapFailedPayment(new GameServices.IPaymentInappFinished() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Stores the config and copies its endpoint and client secret into the MobileSdkConfig given
     * to create(), which must therefore not be null; the string values are trimmed before use.
     */
    private void setUpAfterHaveServerConfig(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
        MYGMobileSdk.getInstance().getMobileSdkConfig().setEndPoint(serverConfig.getGameConfig().
                getDomainServer().trim());
        MYGMobileSdk.getInstance().getMobileSdkConfig().setClientSecret(serverConfig.
                getGameConfig().getClientSecret().trim());
        FacebookSdk.setApplicationId(serverConfig.getGameConfig().getFacebookAppId().trim());
        // start Appflyer here
        if(serverConfig.getGameConfig().isEnableAppflyer()) {
            AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), serverConfig.getGameConfig()
                    .getAppsflyerKey().trim());
        }

        if (serverConfig.getGameConfig().isEnableGa()) {
            setupGoogleAnalytics(serverConfig.getGameConfig().getGoogleAnalyticsTrackingId());
        }

        // The game button flag in the config also controls whether the promote list is fetched at
        // startup.
        if (serverConfig.getButtons().getBtnGame().isEnabled()) {
            //get promote at start app
            SDKDebug.i("app promote is enable");
            GameServices.getInstance().getPromote();
        }

        if (serverConfig.getGameConfig().isEnableGgAdword()) {
            // Reports an AdWords conversion with a "0.00" value and a false repeatable flag, using
            // the trimmed conversion id and label from the config.
            AdWordsConversionReporter.reportWithConversionId(mActivity,
                    serverConfig.getGameConfig().getGoogleAdwordConversionID().trim(),
                    serverConfig.getGameConfig().getGoogleAdwordLabel().trim(),
                    "0.00", false);
        }

        if (serverConfig.getGameConfig().isEnableFA()) {
            AppEventsLogger.activateApp(mActivity.getApplicationContext());
        }

        if(serverConfig.getGameConfig().isEnableValuePotion() == true){

        }

        // Push registration and billing setup both need Google Play services; when the check
        // returns anything but SUCCESS, both are skipped and no SKU list is loaded.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(mActivity);
        if (resultCode == ConnectionResult.SUCCESS) {
            //start iap
            SDKDebug.d("GoogleApi available -- code: " + resultCode);
            if (serverConfig.getGameConfig().isEnableGcm() == true) {
                registerGCMInBackground(serverConfig.getGameConfig().getGoogleConsoleProjectId().trim());
            }

            setupIAPWithServerConfig(serverConfig);
        }

        // Runs for every outcome of the Play services check, so channel and referral data are
        // cached even on devices without billing.
        retrieveDataAppProperties(mActivity);
    }

    /**
     * Returns early when the config has no IAP block or no product list, which leaves listProduct
     * and listSku as they were.
     */
    private void setupIAPWithServerConfig(ServerConfig serverConfig) {
        if(serverConfig.getIap() == null || serverConfig.getIap().getListProductId() == null) {
            SDKDebug.w("list iap from server is null or empty");
            return;
        }

        // get list sku from server config and make query inventory
        listProduct = new ArrayList<>();
        for(int i = 0; i < serverConfig.getIap().getListProductId().size(); i++) {
            // Entries without a store id are skipped, so listProduct can be shorter than the
            // server list.
            if (serverConfig.getIap().getListProductId().get(i).getProductIdStore() != null) {
                listProduct.add(serverConfig.getIap().getListProductId().get(i).getProductIdStore());
            }
        }

        // startSetup leads to onIabSetupFinishedListener, which queries the inventory for
        // listProduct; an IllegalStateException from a repeated setup is logged, not thrown.
        try {
            ContextCompat.checkSelfPermission(mActivity, "com.android.vending.BILLING");
            mIabHelper = new IabHelper(mActivity, serverConfig.getGameConfig().getIapClientSecrets());
            mIabHelper.enableDebugLogging(false);
            mIabHelper.startSetup(onIabSetupFinishedListener);
        } catch (IllegalStateException ex) {
            SDKDebug.w("Please, just call once time at first launch! Setup IAP failed: " + Log.getStackTraceString(ex));
        }
        SDKDebug.i("setupIAPWithServerConfig end.");
    }

    /**
     * Registration is skipped when a token is already stored under myg_pref_device_token, so it
     * runs at most until one registration succeeds and the token is saved.
     */
    private void registerGCMInBackground(String sender_id) {
        regId = mSharedPref.getPref("myg_pref_device_token", "");
        if (regId.equals("")) {

            // The GCM register call runs on a background thread and the result is handled on the
            // main thread; sender_id arrives as params[0].
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        if (gcmObj == null) {
                            gcmObj = GoogleCloudMessaging.getInstance(mActivity);
                        }

                        if(gcmObj != null) {
                            // On an IOException or NullPointerException, regId keeps the empty
                            // value read from preferences, which onPostExecute then treats as no
                            // token.
                            regId = gcmObj.register(params[0]);
                        }
                    } catch (IOException ex) {
                        SDKDebug.e(Log.getStackTraceString(ex));
                    } catch (NullPointerException ex) {
                        SDKDebug.e(Log.getStackTraceString(ex));
                    }
                    return regId;
                }

                @Override
                protected void onPostExecute(String registrationId) {
                    // Only a non-empty id is saved and sent to the server, so a failed attempt is
                    // tried again on the next launch.
                    if (registrationId.isEmpty()) {
                        SDKDebug.i("registrationId empty, do nothing");
                    } else {
                        mSharedPref.setPref("myg_pref_device_token", registrationId);

                        SDKDebug.i("registerGCMInBackground finish");
                        GameServices.getInstance().sendGcmDeviceToken(registrationId);
                    }
                }
            }.execute(sender_id);

        }
    }

    /**
     * Creates and configures the Google Analytics tracker if not created yet.
     * @return always true
     */
    private boolean setupGoogleAnalytics(String gaTrackingId) {
        // The tracker is built only once; later calls with another id keep the first tracker.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
            // Local hits are dispatched every 1800 seconds, and a gap longer than GA_TIME_OUT (120
            // seconds) starts a new session.
            analytics.setLocalDispatchPeriod(1800);

            tracker = analytics.newTracker(gaTrackingId);
            tracker.enableExceptionReporting(true);
            tracker.setSessionTimeout(GA_TIME_OUT);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }
        return true;
    }

    /**
     * Does nothing until Google Analytics has been set up by an enabled config, because tracker
     * stays null until then.
     */
    public void trackScreen(String screen_name) {
        if (tracker != null) {
            tracker.setScreenName(screen_name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * The quit log is sent first, while the preferences and activity are still in use; then the
     * billing helper is disposed of and cleared so later static reads see null.
     */
    @Override
    public void onDestroy() {
        SDKDebug.w("MYGSDKDestroy");
        doSendLogQuitGame();
        if (mIabHelper != null) {
            try {
                mIabHelper.dispose();
                mIabHelper = null;
            } catch (IllegalArgumentException ex) {
                SDKDebug.w(Log.getStackTraceString(ex));
            }
        }
        // Facebook app events are deactivated only when a config exists and has FA enabled, which
        // matches the condition under which they were activated.
        if(mServerConfig != null && mServerConfig.getGameConfig().isEnableFA()) {
            AppEventsLogger.deactivateApp(mActivity.getApplicationContext());
        }
    }

    /**
     * Reads the packaged properties only while the channel id or the ref code preference is still
     * empty, so once both are stored the file is not read again.
     */
    private void retrieveDataAppProperties(Activity activity){
        if (mSharedPref.getPref("myg_pref_chanel_id", "").isEmpty() ||
                mSharedPref.getPref("myg_pref_ref_code", "").isEmpty()) {
            String jsonCache = readFileProperties(activity);
            if (!jsonCache.isEmpty()) {
                // The file content is parsed as JSON into AppProperties; an empty read skips
                // parsing and leaves the preferences empty.
                AppProperties appProperties = mGson.fromJson(jsonCache, AppProperties.class);
                SDKDebug.i("properties to string:"+appProperties.toString() );
                mSharedPref.setPref("myg_pref_chanel_id", appProperties.getChannelID());
                mSharedPref.setPref("myg_pref_ref_code", appProperties.getRefCode());
            }
        }
    }

    /**
     * Looks up META-INF/app.properties through the class loader of the context's class and returns
     * its lines, each ending in a newline, or an empty string on any failure.
     */
    public String readFileProperties(Context context){
        String content = "";
        try {
            ClassLoader classLoader = context.getClass().getClassLoader();
            InputStream is = classLoader.getResourceAsStream("META-INF/app.properties");
            // A missing resource gives a null stream, so building the reader throws and the outer
            // catch returns the empty content.
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();

            if (is != null) {
                try {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    is.close();
                }
                catch (IOException e) {
                    SDKDebug.e("data catch: " + Log.getStackTraceString(e));
                }
            }
            content = sb.toString();
        } catch (Exception e) {
            SDKDebug.w("input stream catch: " + Log.getStackTraceString(e));
        }

        return content;
    }

    /**
     * Returns the extra data from the latest doShowPaymentForm call, which is stored even when
     * that call then fails.
     */
    public InputPaymentData getInputPaymentData(){
        return mInputPaymentData;
    }

    public String getPacketPrice(){
        return mPacketPrice;
    }

    String regId = "";
    public static List<SkuDetails> getListSku() {
        return listSku;
    }

    public static IabHelper getIabHelper() {
        return mIabHelper;
    }

    /**
     * First step after billing setup: on success it queries the inventory, including SKU details,
     * for the product ids gathered in setupIAPWithServerConfig.
     */
    IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener
            = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // The null check covers onDestroy having disposed of the helper before setup finished.
            if(mIabHelper == null || result.isFailure()) {
                SDKDebug.w("setup IAP failed: " + result.getResponse() + " : " + result.getMessage());
                return;
            }


            try {
                mIabHelper.queryInventoryAsync(true, listProduct, queryInventoryFinishedListener);
            } catch (IllegalStateException ex) {
                SDKDebug.w("Please, just call once time at first launch! Query inventory failed: " + Log.getStackTraceString(ex));
            }
        }
    };



    /**
     * Last step of the billing chain: it replaces the static listSku with every SKU in the
     * inventory, sorted by SkuDetailsComparator.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if(mIabHelper == null || result.isFailure()) {
                SDKDebug.w("cannot query inventory, IabHelper is null or IabResult is not success");
                return;
            }

            try {
                // Any exception while reading the inventory is logged, and listSku keeps its
                // previous contents.
                inventory.getPurchase("inapp");
                listSku = inventory.getAllSku();
                Collections.sort(listSku, new SkuDetailsComparator());

                SDKDebug.w("list sku size: " + listSku.size());
            } catch (Exception ex) {
                SDKDebug.w("query inventory exception. unknow..");
            }
            SDKDebug.i("QueryInventoryFinishedListener finish");

        }
    };

    public Tracker getDefaultTracker() {
        return tracker;
    }

    public final AuthFinished getOnAuthFinished() {
        return mAuthFinished;
    }

    public final BuyItemFinished getOnBuyItemFinished() {
        return mBuyItemFinished;
    }

    public final MygWidgetCallback getWidgetCallback() {
        return mWidgetCallback;
    }

    /**
     * Also read through getInstance() by setUpAfterHaveServerConfig, which writes the endpoint and
     * client secret into this same object.
     */
    public MobileSdkConfig getMobileSdkConfig() {
        return mMobileSdkConfig;
    }

    public void setMobileSdkConfig(MobileSdkConfig mobileSdkConfig) {
        mMobileSdkConfig = mobileSdkConfig;
    }

    public final SharedPref getSharePref() {
        return mSharedPref;
    }

    public Activity getActivity() {
        return mActivity;
    }

    private void setActivity(Activity activity) {
        mActivity = activity;
    }

    public List<PromoteApp> getListPromoteApps() {
        return mListPromoteApps;
    }

    public void setListPromoteApps(List<PromoteApp> listPromoteApps) {
        this.mListPromoteApps = listPromoteApps;
    }

    public ServerConfig getServerConfig() {
        return mServerConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
    }

    public PaymentFinished getPaymentFinished() {
        return mPaymentFinished;
    }

    public void setPaymentFinished(PaymentFinished finished) {
        mPaymentFinished = finished;
    }

    public String getOcrImagePath() {
        return mOcrImagePath;
    }

    /**
     * Creates a Gson on demand, so callers get one even before create() has run.
     */
    public Gson getGson(){
        if(mGson == null){
            mGson = new Gson();
        }
        return mGson;
    }

    @Override
    public void setDebugEnable(boolean state) {
        SDKDebug.DEBUG = state;
    }

    @Override
    public void doAuth(Activity activity, int requestForm, final AuthFinished onAuthFinished) {
        SDKDebug.w("MYGMobileSdk : doAuth");
        mActivity = activity;
        mAuthFinished = onAuthFinished;

        // Without a server config, meaning create() has not finished or the fetch failed, auth
        // fails at once with code -10011.
        if(getInstance().getServerConfig() == null) {
            onAuthFinished.onFailure(new SdkResult(-10011, "Game started without config, please quit and open game again."));
            return;
        }

        // validate
        if(getInstance().getServerConfig().getGameConfig().isFastPlayByServer() == true) {
            //do auto login
            doFastLogin(activity, new FastLoginFinished() {
                @Override
                public void onSuccess(UserSession userSession) {
                    onAuthFinished.onSuccess(userSession);
                    return;
                }

                @Override
                public void onFailure(SdkResult result) {
                    onAuthFinished.onFailure(result);
                    return;
                }
            });
        } else {
            UserCache userCache = UserCache.getCurrentUser();
            if (userCache == null) {
                SDKDebug.w("UserCache NULL -> show form login.");
                Intent intent = new Intent(mActivity, AuthActivity.class);
                intent.putExtra(CODE_REQUEST, requestForm);
                mActivity.startActivity(intent);
            } else {
                SDKDebug.w("UserCache NOT NULL -> login in background.");
                GameServices.getInstance().doLoginInBackground(userCache, onAuthFinished);
            }
        }
    }

    @Override
    public void doFastLogin(Activity activity, final FastLoginFinished autoLoginFinished) {
        SDKDebug.w("MYGMobileSdk : doFastLogin");
        mActivity = activity;
        if(getInstance().getServerConfig() == null) {
            autoLoginFinished.onFailure(
                    new SdkResult(-10011, "Game started without config, please quit and open game again."));
        } else {
            // The OAuth object is kept in a field because the success callback reads it after the
            // network call returns.
            mUserOAuth = new UserOAuth();
            final String device_id = AndroidHelper.getDeviceId(getInstance().getActivity().getApplicationContext());
            mUserOAuth.setOAuthUsername(device_id);
            mUserOAuth.setOAuthType(6);

            // call api native login here:
            GameCenter.getInstance().doFastLogin(mUserOAuth, new IGameCenter.IDoLoginCallback() {
                @Override
                public void onFailure(int code, String message) {
                    autoLoginFinished.onFailure(new SdkResult(code, message));
                }

                @Override
                public void onSuccess(UserSession userSession) {
                    UserCache userCache = new UserCache();
                    userCache.setUserType(6);
                    userCache.setUserOAuth(mUserOAuth);
                    userCache.setUserSession(userSession);
                    UserCache.addUser(userCache);

                    autoLoginFinished.onSuccess(userSession);
                }
            });

        }
    }

    UserOAuth mUserOAuth;

    @Override
    public void doLogout() {
        SDKDebug.w("MYGMobileSdk doLogout");
        try {
            UserCache userCache = UserCache.getCurrentUser();
            if (userCache != null) {
                SDKDebug.w("MYGMobileSdk : doLogout : user: " + userCache.getUserSession().getUser());
                UserCache.logout();
                SDKDebug.w("MYGMobileSdk : doLogout : doHideWidget");
                getInstance().doHideWidget();
            }
        } catch (Exception ex) {
            SDKDebug.w("Logout Exception: " + Log.getStackTraceString(ex));
        }
    }

    @Override
    public void doShowWidget(final Activity activity, MygWidgetCallback callback, ShowWidgetFinished showWidgetFinished) {
        SDKDebug.w("MYGMobileSdk : doShowWidget");
        getInstance().setActivity(activity);
        mWidgetCallback = callback;

        if(ServerConfig.getConfig() == null) {
            SDKDebug.w("MYGMobileSdk : doShowWidget : Server config NULL");
            showWidgetFinished.onResult(new SdkResult(-1, "Game started without config, please quit and open game again."));
            return;
        }

        if(ServerConfig.getConfig().isAssistiveTouchEnabled() == false) {
            SDKDebug.i("Widget is turn off, right?");
            showWidgetFinished.onResult(new SdkResult(-1, "Widget is turn off by server"));
            return;
        }

        if (!UserCache.isLoggedIn()) {
            SDKDebug.w("MYGMobileSdk : doShowWidget : USER NOT LOGGED IN");
            showWidgetFinished.onResult(new SdkResult(-1, "User is not logged in."));
            return;
        }

        // The widget manager is built once, on the activity current at that first call, and its
        // click listener keeps that first activity for opening the user page.
        if (mWidgetManager == null) {
            SDKDebug.w("doShowWidget : Create widget manager");
            mWidgetManager = new WidgetManager.Builder(mActivity)
                    .setWidgetLayout(R.layout.view_widget)
                    .setTrashLayout(R.layout.view_widget_trash)
                    .setSharedPref(mSharedPref)
                    .build();
            mWidgetManager.initialize();
            mWidgetManager.setOnWidgetClickListener(new OnWidgetClickListener() {
                @Override
                public void onWidgetClickListener(View v) {
                    SDKDebug.w("MYGMobileSdk : onWidgetClickListener");
                    // A click after logout does nothing, because the user page opens only while a
                    // user is logged in.
                    if (UserCache.isLoggedIn()) {
                        SDKDebug.w("MYGMobileSdk : onWidgetClickListener : UserCache NOT NULL -> show user page");
                        Intent intent = new Intent(activity, UserActivity.class);
                        intent.putExtra(CODE_REQUEST, 1);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        mWidgetManager.showWidget();
    }

    /**
     * Opens the user page with CODE_REQUEST 1, the same value the widget click uses; it is a no-op
     * when no one is logged in.
     */
    @Override
    public void doShowUserPage(Activity activity) {
        if (UserCache.isLoggedIn()) {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra(CODE_REQUEST, 1);
            activity.startActivity(intent);
        }
    }

    @Override
    public void doHideWidget() {
        SDKDebug.w("MYGMobileSdk : doHideWidget");
        // Safe to call before any widget exists; hiding is serialised on the manager object.
        if (mWidgetManager != null) {
            synchronized (mWidgetManager) {
                mWidgetManager.hideWidget();
            }
        }
    }

    @Override
    public void doShowPaymentForm(Activity activity, PaymentFinished paymentFinished, InputPaymentData extraData) {
        SDKDebug.w("MYGMobileSdk : doShowPaymentForm");
        mPaymentFinished = paymentFinished;

        mPacketPrice = extraData.getPacketPrice();
        mInputPaymentData = extraData;
        mActivity = activity;
        // A missing user fails with -1, and a missing config fails with -10011.
        if(UserCache.getCurrentUser() == null) {
            SDKDebug.e("MYGMobileSdk : doShowPaymentForm : current user NULL");
            paymentFinished.onFailure(new SdkResult(-1, "User is not logged in."));
            return;
        }
        if(getServerConfig() == null) {
            paymentFinished.onFailure(new SdkResult(-10011, "Game started without config, please quit and open game again."));
            return;
        }

        // The full payment form is used only when the config enables it and the caller has not
        // asked for IAP only; otherwise a transparent activity starts with no extras, so it has to
        // read the stored payment data.
        if(getServerConfig().getGameConfig().isShowBit() && !extraData.isShowOnlyIAP()) {
            SDKDebug.w("is show bit && ! is show only iap");
            GameServices.getInstance().doShowPaymentForm(activity, paymentFinished, extraData);
        } else {

            Intent intent = new Intent(activity, PaymentTransparentActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void doBuyItem(Map<String, String> inputData, BuyItemFinished buyItemFinished, InputPaymentData extraData) {
        GameServices.getInstance().doBuyItem(inputData, buyItemFinished, extraData);
    }

    @Override
    public void doGetBalance(BalanceFinished balanceFinished) {
        GameServices.getInstance().doGetBalance(balanceFinished);
    }

    @Override
    public void doGetProfile(ProfileFinished profileFinished) {
        GameServices.getInstance().doGetProfile(profileFinished);
    }

    @Override
    public void doGetTransactionHistory(TransactionFinished transactionFinished) {
        GameServices.getInstance().doGetTransactionHistory(transactionFinished);
    }

    @Override
    public void doSendMygLog(Activity activity, int action, String actionInfo) {
        GameServices.getInstance().sendMygLog(activity, action, actionInfo);
    }

    /**
     * Stores the launch time in milliseconds for doSendLogQuitGame and sends action 1 with the
     * text "open app".
     */
    private void sendMYGLogOpenApp() {
        long timeStamp = System.currentTimeMillis();
        //save current time on app
        mSharedPref.setPref("myg_pref_time_start_app", timeStamp);
        MYGMobileSdk.getInstance().doSendMygLog(mActivity, 1, "open app");

    }

    /**
     * Sends the session length in milliseconds. Example: a start stored at 1,000,000 and a quit at
     * 1,090,000 gives "90000". With no stored start, the default is the current time, so the
     * result is "0".
     */
    private void doSendLogQuitGame() {
        long timeStamp = System.currentTimeMillis();
        long app_time_stamp = mSharedPref.getPref("myg_pref_time_start_app", timeStamp);
        timeStamp -= app_time_stamp;
        GameServices.getInstance().sendLogQuitGame(getActivity(), String.valueOf(timeStamp));
    }

    /**
     * Result of the network config fetch started in create(): success caches the config, runs
     * setup, then tells the game; failure only tells the game, so mServerConfig stays null and
     * auth and payment calls then fail with -10011.
     */
    IGetServerConfigCallback onGetAppConfigFinished = new IGetServerConfigCallback() {
        @Override
        public void onSuccess(ServerConfig serverConfig) {
            // Cache config
            ServerConfig.saveConfig(serverConfig);
            setUpAfterHaveServerConfig(serverConfig);

            mMygConnectFinished.onSuccess();
            SDKDebug.i("log to know MygConnectFinished");
        }

        @Override
        public void onFailure(int code, String message) {
            SDKDebug.i("get Server Config Failure + " + message);
            mMygConnectFinished.onFailure();
        }
    };


}
