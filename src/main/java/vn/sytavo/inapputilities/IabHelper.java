/*
 * Wraps the store's in-app billing service for one-time "inapp" items: binding and capability
 * check, listing owned purchases and SKU details, starting a purchase and reading its result, and
 * consuming a purchase. startSetup must report success before queryInventoryAsync,
 * launchPurchaseFlow or consumeAsync, which otherwise throw IllegalStateException; dispose undoes
 * setup. A purchase runs in two halves: launchPurchaseFlow stores the request code and listener,
 * and the activity passes its result to handleActivityResult, which verifies the signature and
 * reports. The async methods work on a new thread with a copy of the service reference and post
 * their listener call to the main looper.
 */
package vn.sytavo.inapputilities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import vn.sytavo.utils.SDKDebug;

/**
 * In-app billing over the Play Store's billing service, version 3 of its interface ("inapp"
 * items only). Every purchase is checked against the app's Base64 public key; results of the
 * asynchronous calls are reported on the UI thread.
 */
public class IabHelper {
    /**
     * Store response codes this class checks for; OK is visible to the package, the others only
     * here.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Negative codes are made by this class for its own failures and never come from the store.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Every store call passes version 3 and the "inapp" type.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    // The store answers at most this many SKUs per getSkuDetails request.
    private static final int SKU_DETAILS_BATCH = 20;

    /**
     * The query and consume listeners are always posted to the main thread; the setup and purchase
     * listeners are called directly, from the calling method or the service connection callback.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context is kept so the service binding is not tied to the activity passed
     * in.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts results of the worker threads to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * True only after isBillingSupported answered OK; dispose resets it, and the query, purchase
     * and consume calls check it.
     */
    private boolean mSetupDone = false;
    /**
     * Set on connect, cleared on disconnect or dispose; the async calls copy it before starting
     * their thread.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the one purchase in progress; a new launch overwrites both, and
     * handleActivityResult clears the listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A failed setup leaves mSetupDone false, so only a successful one blocks a second call.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The intent names the store's package because the platform refuses to bind implicit
        // service intents.
        serviceIntent.setPackage("com.android.vending");
        // With no service to bind, the listener hears BILLING_UNAVAILABLE at once and nothing is
        // bound, so mServiceConn stays null.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing service unavailable"));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // A null binder interface is treated as billing unavailable.
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any response but OK, for example 3, leaves setup undone and is passed to the
                    // listener as is.
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up in-app billing.");
                }
                logDebug("setup: " + result.getMessage());
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // The outcome arrives later through mServiceConn.onServiceConnected, not from this call.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        // Clearing the purchase listener makes a late handleActivityResult return false.
        mSetupDone = false;
        // Only unbinds when startSetup actually bound, so dispose also works after an early setup
        // failure.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Throws on the calling thread, before any worker starts.
        checkSetupDone("queryInventory");
        // The worker uses this copy, so a later disconnect or dispose does not change the
        // reference it holds.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Owned purchases come first; SKU details are fetched only when asked for and
                    // the purchases answer OK.
                    int response = queryPurchases(service, inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(service, inventory, moreSkus);
                    }
                    // The listener always gets the inventory object, possibly partly filled; for
                    // example a first getPurchases answer of 6 gives result 6 with an empty
                    // inventory.
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        try {
            // A non-OK answer reaches the listener at once with a null purchase, before any
            // purchase state is stored.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before starting the screen so handleActivityResult can match the result to
            // this purchase.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The platform delivers the screen's result to act.onActivityResult, which must
            // forward it to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The listener was already stored, so it is cleared before reporting the failure.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // getBuyIntent threw before any state was stored, so nothing needs clearing.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Hands the result of the purchase screen to the purchase listener. Returns false when the
     * result is not the one of the purchase in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the activity treat a foreign request code, or a result with no
        // purchase waiting, as its own.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a repeated result for the same code returns false.
        mPurchaseListener = null;

        // Missing data counts as an OK response, leaving the decision to resultCode and the null
        // check below.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(data.getExtras());
        Purchase purchase = null;
        IabResult result;
        // Cancellation is checked first, so RESULT_CANCELED wins over any store response code.
        if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            // For example RESULT_OK with null data, or any other result code, ends here as -1006.
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            // The store's own error code, for example 7, is reported unchanged.
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // An unverified purchase is never parsed, so the listener gets a null purchase.
            if (!verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("purchase: " + result.getResponse() + " " + result.getMessage());
        // The listener is called exactly once per matched result; the purchase is non-null only on
        // success.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // As with the query, setup is checked on the calling thread and the worker uses a copy of
        // the service.
        checkSetupDone("consume");
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // A purchase without a token fails with -1007 without calling the store.
                if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing its token.");
                } else {
                    try {
                        int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume." : "Error consuming sku.");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same purchase object is handed back alongside the result.
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through the owned purchases: the first request sends a null token and the loop ends
     * when the store returns no continuation token.
     */
    private int queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A failing page stops the loop; purchases from earlier pages stay in the
                // inventory.
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (dataList == null || signatureList == null) {
                // A page missing either list is a bad response, -1002.
                return IABHELPER_BAD_RESPONSE;
            }
            // Data and signatures are matched by index.
            for (int i = 0; i < dataList.size(); i++) {
                // A purchase whose signature does not match the key is left out of the inventory.
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                } else {
                    logDebug("purchase signature verification failed: " + dataList.get(i));
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(IInAppBillingService service, Inventory inventory, List<String> skus)
            throws RemoteException, JSONException {
        // No SKU list means nothing to look up, which still counts as OK; an empty list makes no
        // request.
        if (skus == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Batches of 20: for 45 SKUs the ranges are 0 to 20, 20 to 40 and 40 to 45, so three
        // requests.
        for (int i = 0; i < skus.size(); i += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            // subList is copied into an ArrayList because the Bundle method takes that type.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
                    new ArrayList<>(skus.subList(i, Math.min(i + SKU_DETAILS_BATCH, skus.size()))));
            Bundle skuDetails = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(skuDetails);
            // A failing batch stops the lookup; details from earlier batches stay in the
            // inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            if (detailsList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** RESPONSE_CODE of a store answer; the store leaves it out when it is OK. */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // A null bundle counts like a missing code; any Number, such as an Integer or Long, is
        // narrowed with intValue, and a code of another type, such as a String, gives -1002.
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /** SHA1withRSA signature of the purchase data, checked with the app's X.509 public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Any empty input, including an unset public key, fails verification without trying the
        // key.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
            return false;
        }
        try {
            // The key is decoded on every call; bad Base64 throws IllegalArgumentException, which
            // is caught below and yields false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The data is verified as its UTF-8 bytes.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("signature check failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            // The message names the operation that was attempted.
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        // Quiet unless enableDebugLogging(true) was called.
        if (mDebugLog) {
            SDKDebug.d("IabHelper: " + msg);
        }
    }
}
