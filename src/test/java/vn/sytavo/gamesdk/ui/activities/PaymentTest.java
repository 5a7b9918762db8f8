/*
 * Drives the SDK's payment paths from the game's side under Robolectric, with GameServer serving
 * canned answers. start registers the config, binds the given billing store, builds the game
 * activity, waits for the store inventory and then caches a logged-in "alice" session. Each test
 * then calls ThirdSDKUtils.pay or a MobileSdk method, follows the screen that opens with open, and
 * reads what the Lua callback got with lua. start must run before open or lua, because both depend
 * on the game activity and the bound store. The helpers are public and static so InAppBillingTest
 * can reuse them.
 */
package vn.sytavo.gamesdk.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidStore;
import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServers;
import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.BalanceFinished;
import vn.sytavo.gamesdk.callback.BuyItemFinished;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.features.payment.PMWebActivity;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.inapputilities.SkuDetails;
import vn.sytavo.network.entities.graph.BalanceData;
import vn.sytavo.network.entities.graph.BuyItemData;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.network.entities.graph.UserSession;

/**
 * The payment jobs from the game's side. ThirdSDKUtils.pay stores the Lua price as a decimal
 * string and the payment screens look that string up among the config's ProductIds, so a Lua
 * price of 100 needs the product "100": the tests' config names it so.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * String.replace is literal, so this matches only when GameServer.config() has exactly this
     * text; otherwise CONFIG stays unchanged and a price of 100 finds no product.
     */
    public static final String CONFIG = GameServer.config().replace("\"ProductId\":\"p100\"", "\"ProductId\":\"100\"");

    @BeforeClass
    public static void servers() {
        // Called only for its side effect, once before any test in the class; the returned URL is
        // discarded.
        GameServer.url();
    }

    /** The store bound to the billing intent; the game started, "alice" logged in. */
    public static AppActivity start(String config, IInAppBillingService store) {
        // This answer is registered before the activity is built, so the start's m=gettab request
        // finds it.
        GameServer.answer("m=gettab", config);
        StandInServers.bindStore(store);
        // The wait below compares by reference, so it ends when getListSku returns a different
        // list object, even one with the same contents.
        final List<SkuDetails> before = MYGMobileSdk.getListSku();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The store's inventory is the last step of the SDK's start.
        GameServer.await(() -> MYGMobileSdk.getListSku() != before);
        UserCache user = new UserCache();
        // The token "tok" in this session is what later assertions expect as access_token in
        // requests and in the web URL.
        user.setUserSession(MYGMobileSdk.getInstance().getGson().fromJson(
                GameServer.session("alice", "42", "tok"), UserSession.class));
        UserCache.addUser(user);
        return game;
    }

    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // This takes the next activity that `from` started off the shadow's queue, so a second
        // open needs a second start; if nothing was started, getComponent throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the captured intent so that it receives the extras the SDK put
        // on it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    public static String lua(int function) {
        // The released check must pass before the result is read, because the answer is delivered
        // later on the GL thread, not during the pay call.
        GameServer.await(() -> Cocos2dxLuaJavaBridge.isReleased(function)); // answered on the GL thread
        return Cocos2dxLuaJavaBridge.getReceived(function).toString();
    }

    @Test
    public void luaPayWithTheUnpaidStoreAnswersFailureOnce() {
        AppActivity game = start(CONFIG, new UnpaidStore());
        // The price 100 becomes the string "100", which CONFIG names as a product, but the
        // UnpaidStore has nothing to sell for it.
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"o1\",\"paytype\":\"quick\"}", 11);

        PaymentTransparentActivity pay = open(game, PaymentTransparentActivity.class);
        // Exactly one element is asserted: a single failure entry whose uniqueFlag is the orderID
        // o1 from the pay JSON.
        assertEquals("[{\"success\":false,\"uniqueFlag\":\"o1\",\"params\":"
                + "\"Không tìm thấy gói nạp, vui lòng liên hệ hỗ trợ.\"}]", lua(11));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void callVnPayOpensTheHeldOrderAndAnswersOnlyAFunctionNotYetReleased() {
        AppActivity game = start(CONFIG, new UnpaidStore());
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"o6\",\"paytype\":\"quick\"}", 16);
        open(game, PaymentTransparentActivity.class);
        String answer = lua(16);
        // After this call, function 16 is released and has its answer. callVnPay reopens the
        // transparent screen for the held order, o6.
        ThirdSDKUtils.callVnPay(); // 16 is released
        open(game, PaymentTransparentActivity.class);
        // This JSON is cut short, so it cannot be parsed; the held order stays o6, but 17 becomes
        // the waiting function.
        ThirdSDKUtils.pay("{\"price\":", 17); // unreadable: the order stays o6, 17 waits
        ThirdSDKUtils.callVnPay();
        open(game, PaymentTransparentActivity.class);
        assertEquals(answer, lua(17));
        // Both functions hold the same single answer. 17 got o6's answer, and the released 16 was
        // not answered a second time.
        assertEquals(answer, lua(16));
    }

    @Test
    public void paymentMenuShowsTheDecryptedBitEntryWhichOpensItsUrl() throws Exception {
        // Both strings are 16 characters, as aes needs for a 16-byte AES key and a 16-byte CBC IV;
        // the config carries them as "iv,key", in that order.
        String iv = "fedcba9876543210", key = "0123456789abcdef", url = GameServer.url() + "bit";
        AppActivity game = start(CONFIG.replace("\"is_show_bit\":false", "\"is_show_bit\":true,"
                + "\"is_show_iap\":true,\"k_a_e_s\":\"" + iv + "," + key + "\",\"text_btn_bit_xu\":\""
                + aes(key, iv, "Bit xu") + "\",\"url_btn_bit_xu\":\"" + aes(key, iv, url) + "\""), new UnpaidStore());
        // The balance of 12345 is expected further down as " 12.345 BIT xu", with a leading space
        // and a dot as the thousands separator.
        GameServer.answerData("/billing/GetBalance", "{\"TotalGameBalance\":12345}");
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"o5\",\"paytype\":\"quick\",\"roleId\":\"r1\"}", 15);

        PaymentActivity pay = open(game, PaymentActivity.class);
        ListView menu = pay.findViewById(R.id.list_view_payment_menu);
        // Position 1 is the entry built from the decrypted text_btn_bit_xu; InAppBillingTest shows
        // the entry left when no AES key is given.
        assertEquals(2, menu.getAdapter().getCount());
        TextView bit = (TextView) menu.getAdapter().getView(1, null, menu);
        assertEquals("Bit xu", bit.getText().toString());
        GameServer.await(() -> ((TextView) pay.findViewById(R.id.text_view_balance)).getText().toString()
                .equals(" 12.345 BIT xu"));

        menu.performItemClick(bit, 1, 1);
        PMWebActivity web = open(pay, PMWebActivity.class);
        String loaded = shadowOf((WebView) web.findViewById(R.id.web_view_payment)).getLastLoadedUrl();
        // The decrypted URL gets the session token and os as its first query parameters. roleid
        // comes from the pay JSON's roleId r1, and packetprice from the price 100.
        assertTrue(loaded, loaded.startsWith(url + "?access_token=tok&os=android"));
        assertTrue(loaded, loaded.contains("roleid=r1") && loaded.contains("packetprice=100"));
    }

    @Test
    public void closeWebResultAndMissingProductWithoutAPaymentCallbackFinishTheScreen() {
        AppActivity game = start(CONFIG.replace("\"is_show_bit\":false", "\"is_show_bit\":true"), new UnpaidStore());
        InputPaymentData input = new InputPaymentData("r1", "Hero", "s1", "Server 1", "100", "x", false);
        // A null second argument is passed, so no payment callback exists; every path below must
        // still finish the screen by itself.
        MobileSdk.getInstance().doShowPaymentForm(game, null, input);
        PaymentActivity pay = open(game, PaymentActivity.class);
        pay.findViewById(R.id.image_view_close).performClick();
        assertTrue(pay.isFinishing());

        MobileSdk.getInstance().doShowPaymentForm(game, null, input);
        pay = open(game, PaymentActivity.class);
        // An OK result for RC_PM_WEB that carries an empty PaymentData is enough to finish the
        // screen.
        pay.onActivityResult(PaymentActivity.RC_PM_WEB, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.PM_WEB_DATA, new PaymentData()));
        assertTrue(pay.isFinishing());

        // In-app only: the unpaid store has no such product.
        MobileSdk.getInstance().doShowPaymentForm(game, null, new InputPaymentData("r1", "Hero", "s1", "Server 1", "100", "x", true));
        assertTrue(open(game, PaymentTransparentActivity.class).isFinishing());
    }

    /** The job itself (map, credentials once) is GraphServiceTest's; here the expired-session branch. */
    @Test
    public void buyItemWithAnExpiredSessionLogsInAgainThenSendsTheGameMapWithTheNewToken() {
        start(CONFIG, new UnpaidStore());
        UserCache user = UserCache.getCurrentUser();
        // A stored password gives the SDK credentials to log in again once it sees that the
        // session has expired.
        user.setPassword("secret");
        user.setUserSession(MYGMobileSdk.getInstance().getGson().fromJson(
                "{\"access_token\":\"old\",\"expires\":\"1\",\"User\":\"alice\"}", UserSession.class));
        UserCache.addUser(user);
        GameServer.answerData("/authentication/salt", "\"salt\"");
        // The login answer carries an empty token, and the access_token answer then supplies
        // "fresh", which both the BuyItems request and the cached user must carry.
        GameServer.answerData("/authentication/login", GameServer.session("alice", "42", ""));
        GameServer.answer("/oauth/access_token", GameServer.session("alice", "42", "fresh"));
        GameServer.answerData("/billing/BuyItems", "{\"ResponseStatus\":1,\"TransId\":\"t9\"}");
        Map<String, String> params = new HashMap<>();
        params.put("itemcode", "sword");

        assertEquals("t9", buy(params).getTransId());
        String sent = last("/billing/BuyItems");
        // roleid, packetprice and extradata come from the InputPaymentData that buy passes: "r1",
        // "100" and "x".
        assertTrue(sent, sent.contains("access_token=fresh") && sent.contains("itemcode=sword")
                && sent.contains("roleid=r1") && sent.contains("packetprice=100") && sent.contains("extradata=x"));
        assertEquals("fresh", UserCache.getCurrentUser().getUserSession().getAccessToken());
    }

    @Test
    public void balanceIsReadForTheLoggedInUserAndRefusedWithoutOne() {
        start(CONFIG, new UnpaidStore());
        GameServer.answerData("/billing/GetBalance", "{\"TotalGameBalance\":700}");
        // Slot 0 receives the balance on success and slot 1 the status on failure, so one callback
        // can serve both calls.
        final Object[] result = new Object[2];
        BalanceFinished finished = new BalanceFinished() {
            @Override
            public void onSuccess(BalanceData data) {
                result[0] = data.getTotalGameBalance();
            }

            @Override
            public void onFailure(SdkResult error) {
                result[1] = error.getStatus();
            }
        };
        MobileSdk.getInstance().doGetBalance(finished);
        GameServer.await(() -> result[0] != null);
        // The int 700 is boxed to Integer, so this passes only if getTotalGameBalance yields an
        // Integer equal to 700.
        assertEquals(700, result[0]);
        assertTrue(last("/billing/GetBalance").contains("access_token=tok"));

        MobileSdk.getInstance().doLogout();
        MobileSdk.getInstance().doGetBalance(finished);
        // This is checked without a wait, so the refusal for a logged-out user must reach
        // onFailure before doGetBalance returns.
        assertEquals(-333, result[1]);
    }

    static String last(String key) {
        List<String> sent = GameServer.received(key);
        // This returns the newest request sent to that key; it throws if none arrived.
        return sent.get(sent.size() - 1);
    }

    static BuyItemData buy(Map<String, String> params) {
        final BuyItemData[] bought = new BuyItemData[1];
        // The array lets the anonymous callback hand its result back. Any failure throws with the
        // SDK's message instead of leaving the wait to spin.
        MobileSdk.getInstance().doBuyItem(params, new BuyItemFinished() {
            @Override
            public void onSuccess(BuyItemData data) {
                bought[0] = data;
            }

            @Override
            public void onFailure(SdkResult error) {
                throw new AssertionError(error.getMessage());
            }
        }, new InputPaymentData("r1", "Hero", "s1", "Server 1", "100", "x", false));
        GameServer.await(() -> bought[0] != null);
        return bought[0];
    }

    static String aes(String key, String iv, String text) throws Exception {
        // The config's encrypted fields are made this way: AES in CBC mode with PKCS5 padding,
        // then Base64, with the key and the IV as UTF-8 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
