/*
 * Checks how graph and game-center answers reach callers as callback results, after
 * MobileSdk.create has fetched the config from GameServer. Every test first runs start, which
 * builds a fresh activity and blocks until the connect callback fires. Tests then set canned
 * answers per path with GameServer.answer, which takes a whole body with code and message, or with
 * answerData. Got turns every kind of callback into one text value, so each assertion compares a
 * single string. GameServer.received returns the request bodies sent to a path.
 */
package vn.sytavo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.callback.BuyItemFinished;
import vn.sytavo.gamesdk.callback.FastLoginFinished;
import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.gamesdk.callback.MYGConnectFinished;
import vn.sytavo.gamesdk.callback.PaymentFinished;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.result.ActiveCardResult;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.services.GameCenter;
import vn.sytavo.gamesdk.services.IGameCenter;
import vn.sytavo.network.callback.IGetServerConfigCallback;
import vn.sytavo.network.entities.graph.BalanceResult;
import vn.sytavo.network.entities.graph.BuyItemData;
import vn.sytavo.network.entities.graph.PaymentData;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.network.rest.graph.GraphService;
import vn.sytavo.network.rest.graph.IGraphService;

/** How the graph server's answers reach the SDK's callers once the config gave its endpoint. */
@RunWith(RobolectricTestRunner.class)
public class GraphServiceTest {

    /**
     * Set in start for each test, and used by doAutoLogin.
     */
    private Activity mActivity;

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Got connect = new Got();
        MobileSdk.getInstance().create(mActivity, new MobileSdkConfig("game-id", "game-secret"), connect);
        // Graph calls need the endpoint from the config, so tests only begin after connect
        // reports; a "failed" result fails the assertion below rather than running on.
        GameServer.await(() -> connect.value != null);
        assertEquals("connected", connect.value);
    }

    @Test
    public void refusalsAndEmptyAnswersReachCallersWithTheirCodes() {
        // The expected "-2 No such user" shows that the server's code is passed through unchanged
        // and the padded message is trimmed.
        GameServer.answer("/authentication/salt", "{\"code\":-2,\"message\":\" No such user \"}");
        // The fast-login caller later sees "4999 no account": the message is kept, but the code -9
        // is not what reaches the caller.
        GameServer.answer("/authentication/loginoauth", "{\"code\":-9,\"message\":\"no account\"}");
        Got login = new Got();
        Got balance = new Got();
        Got fast = new Got();

        GameCenter.getInstance().doLogin("bob", "pw", login);
        GraphService.getInstance().getBalance(balance); // nothing answers /billing/GetBalance: 404
        MobileSdk.getInstance().doAutoLogin(mActivity, fast);
        // The three calls run at the same time, so the test waits until every one of them has
        // reported.
        GameServer.await(() -> login.value != null && balance.value != null && fast.value != null);

        assertEquals("-2 No such user", login.value);
        // A path with no canned answer ends up as status 4001 for the caller.
        assertTrue(balance.value, balance.value.startsWith("4001 "));
        assertEquals("4999 no account", fast.value);
    }

    @Test
    public void aSuccessWithoutItsDataIsAFailure() {
        // Salt succeeds, but the login answer has code 1 and no data, and the caller must then get
        // 4003 with MSG_OBJECT_NULL rather than a session.
        GameServer.answerData("/authentication/salt", "\"s\"");
        GameServer.answer("/authentication/login", "{\"code\":1,\"message\":\"ok\"}");
        Got login = new Got();
        GameCenter.getInstance().doLogin("bob", "pw", login);
        GameServer.await(() -> login.value != null);
        assertEquals("4003 " + IBaseCallback.MSG_OBJECT_NULL, login.value);
    }

    @Test
    public void buyItemSendsTheClientCredentialsOnce() {
        UserSession session = new UserSession();
        session.setUser("ann");
        session.setAccessToken("tok-ann");
        // Expiry is given in epoch seconds, one hour ahead, so the cached token counts as valid.
        session.setExpires(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        UserCache user = new UserCache();
        user.setUserSession(session);
        UserCache.addUser(user);
        GameServer.answerData("/billing/BuyItems", "{\"ResponseStatus\":1,\"TransId\":\"T9\"}");
        Map<String, String> params = new HashMap<>();
        params.put("itemcode", "sword");
        Got buy = new Got();

        MobileSdk.getInstance().doBuyItem(params, buy,
                new InputPaymentData("r1", "Hero", "s1", "S One", "100", "x", false));
        GameServer.await(() -> buy.value != null);

        assertEquals("bought T9", buy.value);
        String sent = GameServer.received("/billing/BuyItems").get(0);
        assertTrue(sent, sent.contains("access_token=tok-ann") && sent.contains("itemcode=sword"));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences even when the key ends the body. For example, "a&client_id=x" gives 2
        // pieces, which means 1 occurrence.
        assertEquals(sent, 1, sent.split("client_id=", -1).length - 1);
        assertEquals(sent, 1, sent.split("client_secret=", -1).length - 1);
        // The secret that is sent is server-secret, not the game-secret given to MobileSdkConfig,
        // so the buy request takes it from the fetched config.
        assertTrue(sent, sent.contains("client_id=game-id") && sent.contains("client_secret=server-secret"));
    }

    /** Keeps what a callback was given as text. */
    public static class Got implements MYGConnectFinished, FastLoginFinished, BuyItemFinished,
            IGameCenter.IDoLoginCallback, IGraphService.IBalanceCallback, IGetServerConfigCallback,
            PaymentFinished {
        /**
         * Callbacks run on other threads while the test thread polls this field in
         * GameServer.await, so the field is volatile; the last callback to write wins.
         */
        public volatile String value;

        @Override public void onSuccess() { value = "connected"; }
        @Override public void onFailure() { value = "failed"; }
        @Override public void onSuccess(UserSession s) { value = "session " + s.getUser(); }
        /**
         * Failures of both shapes, SdkResult and int code, are rendered as "code message", so the
         * tests compare a single format.
         */
        @Override public void onFailure(SdkResult r) { value = r.getStatus() + " " + r.getMessage(); }
        @Override public void onSuccess(BuyItemData d) { value = "bought " + d.getTransId(); }
        @Override public void onSuccess(BalanceResult r) { value = "balance"; }
        @Override public void onFailure(int code, String message) { value = code + " " + message; }
        @Override public void onSuccess(ServerConfig c) { value = "config"; }
        @Override public void onInAppPurchaseSuccess(PaymentData d) { value = "paid"; }
        @Override public void onBuyBitxuSuccess(PaymentData d) { value = "paid"; }
        @Override public void onActiveCardSuccess(ActiveCardResult r) { value = "card"; }
        @Override public void onClose() { value = "closed"; }
    }
}
