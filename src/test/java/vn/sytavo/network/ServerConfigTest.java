/*
 * Checks how the game config is obtained when the main mobile server URL, the vn.sytavo.mobile.url
 * property, points at a closed port, so the config must come from the backup answer GameServer
 * gives for "m=gettab". The tests cover four things: start fails only when that answer is also
 * unusable; a failed start leaves no config; the payment form then refuses a cached user; and a
 * saved config is reused until its time_expire seconds have passed. start builds a new activity
 * and calls create without waiting, so callers can also see answers that came synchronously.
 */
package vn.sytavo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.gamesdk.entities.InputPaymentData;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.ServerConfig;
import vn.sytavo.utils.SharedPref;

/** The game config: the main mobile server is down here, so it comes from the backup one. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @BeforeClass
    public static void servers() throws IOException {
        GameServer.url();
        try (ServerSocket socket = new ServerSocket(0)) {
            // The free port is closed again right away, so the main mobile server is unreachable
            // for every test in this class.
            System.setProperty("vn.sytavo.mobile.url", "http://localhost:" + socket.getLocalPort() + "/");
        }
    }

    private static GraphServiceTest.Got start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GraphServiceTest.Got connect = new GraphServiceTest.Got();
        MobileSdk.getInstance().create(activity, new MobileSdkConfig("game-id", "game-secret"), connect);
        return connect;
    }

    @Test
    public void configComesFromTheBackupAndStartFailsOnlyWhenBothFail() {
        // The body is not a config, so the backup fetch fails as well as the main one.
        GameServer.answer("m=gettab", "not a config");
        GraphServiceTest.Got failed = start();
        GameServer.await(() -> failed.value != null);
        assertEquals("failed", failed.value);
        assertNull(MYGMobileSdk.getInstance().getServerConfig());

        GameServer.answer("m=gettab", GameServer.config());
        GraphServiceTest.Got connected = start();
        GameServer.await(() -> connected.value != null);
        assertEquals("connected", connected.value);
        // The endpoint is taken from the config's domain_server, which GameServer serves as its
        // own url.
        assertEquals(GameServer.url(), MYGMobileSdk.getInstance().getMobileSdkConfig().getEndPoint());
        List<String> asked = GameServer.received("m=gettab");
        String last = asked.get(asked.size() - 1);
        // Only the most recent config request is checked: it must carry ClientId and must not send
        // operator_name.
        assertTrue(last, last.contains("ClientId=game-id") && !last.contains("operator_name"));
    }

    @Test
    public void paymentFormFailsForACachedUserWhenTheStartGotNoConfig() {
        GameServer.answer("m=gettab", "not a config");
        GraphServiceTest.Got failed = start();
        GameServer.await(() -> failed.value != null);
        UserSession session = new UserSession();
        session.setUser("ann");
        UserCache user = new UserCache();
        user.setUserSession(session);
        // This cached user has a session but no config behind it.
        UserCache.addUser(user);

        GraphServiceTest.Got pay = new GraphServiceTest.Got();
        MobileSdk.getInstance().doShowPaymentForm(MYGMobileSdk.getInstance().getActivity(), pay,
                new InputPaymentData("r1", "Hero", "s1", "S One", "100", "x", false));
        // The refusal is checked right after the call, so it arrives synchronously with status
        // -10011.
        assertEquals("-10011 Game started without config, please quit and open game again.", pay.value);
    }

    @Test
    public void cachedConfigLastsTimeExpireSecondsAndSkipsTheFetch() {
        GameServer.answer("m=gettab", GameServer.config());
        GraphServiceTest.Got first = start();
        GameServer.await(() -> first.value != null);
        ServerConfig cached = ServerConfig.getConfig();
        assertEquals(GameServer.url(), cached.getGameConfig().getDomainServer());
        assertEquals("store.p100", cached.getIap().getListProductId().get(0).getProductIdStore());
        assertTrue(cached.isAssistiveTouchEnabled() && cached.getButtons().getBtnCs().isEnabled());
        assertFalse(ServerConfig.isServerConfigExpired());

        int asked = GameServer.received("m=gettab").size();
        GraphServiceTest.Got second = start();
        // connect is already set when create returns because the cached config is used, and the
        // unchanged request count shows that nothing was fetched.
        assertEquals("connected", second.value); // at once, from the cache
        assertEquals(asked, GameServer.received("m=gettab").size());

        SharedPref pref = MYGMobileSdk.getInstance().getSharePref();
        // The saved time is in milliseconds. With time_expire 3600, a config 3590 s old is still
        // fresh, while one 3610 s old is expired.
        pref.setPref("myg_pref_server_config_time", System.currentTimeMillis() - 3590 * 1000L);
        assertFalse(ServerConfig.isServerConfigExpired());
        pref.setPref("myg_pref_server_config_time", System.currentTimeMillis() - 3610 * 1000L);
        assertTrue(ServerConfig.isServerConfigExpired());

        // A config saved without time_expire is still readable, but it counts as expired at once.
        ServerConfig.saveConfig(new Gson().fromJson(
                GameServer.config().replace("\"time_expire\":3600,", ""), ServerConfig.class));
        assertEquals(GameServer.url(), ServerConfig.getConfig().getGameConfig().getDomainServer());
        assertTrue(ServerConfig.isServerConfigExpired());
    }
}
