/*
 * Tests paid in-app purchases through a billing store that sells store.p100. servers builds an RSA
 * key pair once and puts its public half in paidConfig; purchase signs the purchase data the
 * store's screen would return. buy runs a Lua payment through the transparent screen and feeds it
 * that result, either signed, altered or cancelled. Each test then checks the Lua answer, which
 * purchase tokens the store consumed, the /billing/InputIAP reports and the failed-report cache in
 * shared preferences. start, open, lua and CONFIG come from PaymentTest.
 */
package vn.sytavo.inapputilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.sytavo.gamesdk.ui.activities.PaymentTest.CONFIG;
import static vn.sytavo.gamesdk.ui.activities.PaymentTest.lua;
import static vn.sytavo.gamesdk.ui.activities.PaymentTest.open;
import static vn.sytavo.gamesdk.ui.activities.PaymentTest.start;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.GameServer;
import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.services.GameServices;
import vn.sytavo.gamesdk.ui.activities.PaymentActivity;
import vn.sytavo.gamesdk.ui.activities.PaymentTransparentActivity;
import vn.sytavo.gamesdk.ui.fragments.PaymentFragment;

/**
 * Paid purchases: a store of the tests' own sells store.p100 and the purchases it reports are
 * signed with a key whose public half the server config hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    /**
     * These are shared by all tests in the class; purchase signs with the private half, and the
     * SDK verifies with the public half taken from paidConfig.
     */
    private static KeyPair keys;
    private static String paidConfig;
    /**
     * JUnit makes a new instance for each test, so consumed starts empty in every test.
     */
    private final PaidStore store = new PaidStore();

    @BeforeClass
    public static void servers() throws Exception {
        GameServer.url();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        // getEncoded gives the public key in its standard encoded form, and the replace works only
        // if CONFIG holds exactly "iap_client_secrets":"".
        paidConfig = CONFIG.replace("\"iap_client_secrets\":\"\"", "\"iap_client_secrets\":\""
                + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"");
    }

    static class PaidStore extends IInAppBillingService.Stub {
        /**
         * This is a copy-on-write list, because the SDK may consume from another thread while the
         * test polls this list through GameServer.await.
         */
        final List<String> consumed = new CopyOnWriteArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing service's OK response code.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            // It describes only what it was asked about.
            ArrayList<String> details = new ArrayList<>();
            // If the request bundle has no ITEM_ID_LIST, getStringArrayList returns null and this
            // throws.
            if (skus.getStringArrayList("ITEM_ID_LIST").contains("store.p100")) {
                details.add("{\"productId\":\"store.p100\",\"price\":\"22000\",\"price_currency_code\":\"VND\"}");
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle bundle = new Bundle();
            // The intent behind this PendingIntent is never run. The tests check the request code
            // and deliver the result themselves with callOnActivityResult.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle bundle = new Bundle();
            // Empty owned-purchase lists mean that no earlier purchase is waiting when the SDK
            // starts.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /** What the store's purchase screen returns, signed. */
    static Intent purchase(String orderId) throws Exception {
        // purchaseTime is in milliseconds; the report is expected to carry
        // PurchaseTime=1500000000, which is 1500000000123 / 1000. developerPayload matches the
        // logged-in "alice", and the token is "t-" plus the order id, for example "t-GPA.o2".
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"store.p100\","
                + "\"purchaseTime\":1500000000123,\"developerPayload\":\"alice\",\"purchaseToken\":\"t-" + orderId + "\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        // The signature covers these exact UTF-8 bytes, so any change to the data after signing
        // fails verification, as the forged test relies on.
        signature.update(json.getBytes("UTF-8"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign()));
    }

    /** Lua pays for the product, the store's screen opens and returns the result (null: cancelled). */
    private static PaymentTransparentActivity buy(AppActivity game, String orderId, int luaFunction, Intent result) {
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"" + orderId + "\",\"paytype\":\"quick\"}", luaFunction);
        PaymentTransparentActivity pay = open(game, PaymentTransparentActivity.class);
        // This asserts that the screen launched the store's buy intent with the request code for
        // in-app purchases, and then answers that request. A null result means RESULT_CANCELED
        // with no data.
        assertEquals(PaymentTransparentActivity.REQUEST_CODE_BUY_ITEM_IAB, shadowOf(pay).getLastIntentSenderRequest().requestCode);
        shadowOf(pay).callOnActivityResult(PaymentTransparentActivity.REQUEST_CODE_BUY_ITEM_IAB,
                result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return pay;
    }

    private static String failedCache() {
        // An empty string means that nothing is cached; the tests compare with "" directly.
        return MYGMobileSdk.getInstance().getSharePref().getPref("myg_pref_iap_failed_cache");
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndAnswersLuaWithTheOrder() throws Exception {
        GameServer.answerData("/billing/InputIAP", "{\"ResponseStatus\":1,\"TransId\":\"t1\",\"Money\":\"22000\"}");
        PaymentTransparentActivity pay = buy(start(paidConfig, store), "o2", 21, purchase("GPA.o2"));

        // Success carries the game's orderID o2 as uniqueFlag, not the store's order id GPA.o2,
        // and empty params.
        assertEquals("[{\"success\":true,\"uniqueFlag\":\"o2\",\"params\":\"\"}]", lua(21));
        GameServer.await(() -> store.consumed.contains("t-GPA.o2"));
        List<String> reports = GameServer.received("/billing/InputIAP");
        String sent = reports.get(reports.size() - 1);
        assertTrue(sent, sent.contains("access_token=tok") && sent.contains("OrderId=GPA.o2")
                && sent.contains("ProductId=store.p100") && sent.contains("AccountName=alice")
                && sent.contains("PurchaseTime=1500000000") && sent.contains("iaptoken=t-GPA.o2"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void refusedReportIsNotCached() throws Exception {
        // This uses answer, not answerData: an answer whose code is 0 is a refusal, and its
        // message "busy" becomes the Lua params.
        GameServer.answer("/billing/InputIAP", "{\"code\":0,\"message\":\"busy\"}");
        buy(start(paidConfig, store), "o8", 28, purchase("GPA.o8"));
        assertEquals("[{\"success\":false,\"uniqueFlag\":\"o8\",\"params\":\"busy\"}]", lua(28));
        // An answer that arrived is a refusal, not a lost report, so nothing is kept to send
        // again.
        assertEquals("", failedCache());
    }

    @Test
    public void reportThatDidNotArriveIsCachedAndResentByTheNextStart() throws Exception {
        GameServer.answer("/billing/InputIAP", ""); // an empty answer: the report did not arrive
        buy(start(paidConfig, store), "o3", 22, purchase("GPA.o3"));

        assertTrue(lua(22).startsWith("[{\"success\":false,\"uniqueFlag\":\"o3\""));
        // The cache holds the whole purchase, so the next start can send it again.
        assertTrue(failedCache(), failedCache().contains("GPA.o3"));

        GameServer.answerData("/billing/InputIAP", "{\"ResponseStatus\":1,\"TransId\":\"t2\",\"Money\":\"33000\"}");
        // Clearing the activity and building a new AppActivity starts the SDK again; this second
        // start takes its config from the cache and resends the cached report.
        GameServices.getInstance().setActivity(null); // a new run, whose config comes from the cache
        Robolectric.buildActivity(AppActivity.class).setup();
        // This waits for the log request that carries the Money value 33000 from the new InputIAP
        // answer, which shows the resent report succeeded.
        GameServer.await(() -> GameServer.received("m=log").toString().contains("action=5&action_des=33000"));
        assertEquals("", failedCache());
        List<String> sent = new ArrayList<>();
        for (String request : GameServer.received("/billing/InputIAP")) {
            if (request.contains("OrderId=GPA.o3")) sent.add(request);
        }
        // The cached purchase goes again with every field it had.
        assertEquals(2, sent.size());
        // Two identical requests: the original, which went unanswered, and the resend, with no
        // field changed.
        assertEquals(sent.get(0), sent.get(1));
    }

    @Test
    public void forgedOrCancelledPurchaseIsNeitherConsumedNorReported() throws Exception {
        AppActivity game = start(paidConfig, store);
        Intent forged = purchase("GPA.o6");
        // The data is altered after signing, so it no longer matches its signature.
        forged.putExtra("INAPP_PURCHASE_DATA", forged.getStringExtra("INAPP_PURCHASE_DATA").replace("o6", "o7"));
        buy(game, "o6", 26, forged);
        assertEquals("[{\"success\":false,\"uniqueFlag\":\"o6\",\"params\":\"Signature verification failed.\"}]", lua(26));
        buy(game, "o7", 27, null);
        // A cancelled purchase answers Lua with "close" as params.
        assertEquals("[{\"success\":false,\"uniqueFlag\":\"o7\",\"params\":\"close\"}]", lua(27));

        // Neither the forged purchase nor the cancelled one reaches consumePurchase or
        // /billing/InputIAP.
        assertTrue(store.consumed.isEmpty());
        String reported = GameServer.received("/billing/InputIAP").toString();
        assertTrue(reported, !reported.contains("GPA.o6") && !reported.contains("GPA.o7"));
    }

    @Test
    public void paymentMenuIapEntryStartsThePurchaseWithinSixteenBits() throws Exception {
        AppActivity game = start(paidConfig.replace("\"is_show_bit\":false",
                "\"is_show_bit\":true,\"is_show_iap\":true"), store);
        GameServer.answerData("/billing/InputIAP", "{\"ResponseStatus\":1,\"TransId\":\"t3\",\"Money\":\"22000\"}");
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"o4\",\"paytype\":\"quick\"}", 23);
        PaymentActivity pay = open(game, PaymentActivity.class);
        ListView menu = pay.findViewById(R.id.list_view_payment_menu);
        // No AES key in the config: the IAP entry alone.
        assertEquals(1, menu.getAdapter().getCount());

        menu.performItemClick(null, 0, 0);
        // This request code comes from PaymentFragment, because here the purchase starts from the
        // menu and not from PaymentTransparentActivity.
        assertEquals(PaymentFragment.REQUEST_CODE_BUY_ITEM_IAB, shadowOf(pay).getLastIntentSenderRequest().requestCode);
        shadowOf(pay).callOnActivityResult(PaymentFragment.REQUEST_CODE_BUY_ITEM_IAB, Activity.RESULT_OK, purchase("GPA.o4"));
        assertEquals("[{\"success\":true,\"uniqueFlag\":\"o4\",\"params\":\"\"}]", lua(23));
        assertTrue(pay.isFinishing());
    }
}
