/*
 * Checks what the SDK sets up from the server's config answer. The first part is a Google
 * Analytics tracker, whose tracking id comes from the config and whose screen name comes from the
 * tracking calls. The second is a list of promoted games that is fetched from the server, kept in
 * preferences and asked for again only after a stored expiry has passed. Each test rewrites the
 * default config served for "m=gettab" and then calls start(), which blocks until the connect
 * callback reports "connected".
 */
package vn.sytavo.gamesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.network.GraphServiceTest;
import vn.sytavo.network.entities.mobile.PromoteAppResult;

/** What the SDK sets up from the server config: analytics and the promoted games. */
@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest {

    @BeforeClass
    public static void servers() {
        // The returned URL is ignored; the call runs once for the class before any test sends a
        // request.
        GameServer.url();
    }

    /** Starts the SDK as the game does and waits until it is connected. */
    private static void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GraphServiceTest.Got connect = new GraphServiceTest.Got();
        MobileSdk.getInstance().create(activity, new MobileSdkConfig("game-id", "game-secret"), connect);
        // create answers asynchronously, so the test polls until the callback has stored a value
        // and then requires it to be exactly "connected".
        GameServer.await(() -> connect.value != null);
        assertEquals("connected", connect.value);
    }

    @Test
    public void screensAreTrackedWhenTheConfigEnablesAnalytics() {
        // Inserts the analytics keys right after the time_expire entry of the default config. The
        // id is padded with spaces, and the assertion below expects the tracker to hold it without
        // them.
        GameServer.answer("m=gettab", GameServer.config().replace("\"time_expire\":3600,",
                "\"time_expire\":3600,\"enable_ga\":true,\"google_analytics_tracking_id\":\" UA-7 \","));
        start();

        MobileSdk.getInstance().doTrackingScreen("Lobby");
        // &tid and &cd are the tracker's tracking-id and screen-name fields, so reading them back
        // shows what doTrackingScreen set.
        Tracker tracker = MYGMobileSdk.getInstance().getDefaultTracker();
        assertEquals("UA-7", tracker.get("&tid"));
        assertEquals("Lobby", tracker.get("&cd"));
        // The Class overload names the screen after the class's fully qualified name.
        MobileSdk.getInstance().doTrackingScreen(SdkSetupTest.class);
        assertEquals(SdkSetupTest.class.getName(), tracker.get("&cd"));
    }

    @Test
    public void promotedGamesAreFetchedOnceADay() {
        GameServer.answer("m=gettab", GameServer.config().replace(
                "\"btn_game\":{\"enable\":false}", "\"btn_game\":{\"enable\":true}"));
        GameServer.answer("m=getpromoteapp", "{\"promote_app\":[{\"app_name\":\"Other Game\","
                + "\"icon_url\":\"" + GameServer.url() + "icon.png\",\"link\":\"" + GameServer.url() + "get\"}]}");
        // Requests recorded before this test are taken as the base, so the later counts measure
        // only this test's fetches.
        int asked = GameServer.received("m=getpromoteapp").size();
        MYGMobileSdk sdk = MYGMobileSdk.getInstance();
        // Clearing the in-memory list makes each start observable: the list becomes non-null again
        // only when the SDK loads it.
        sdk.setListPromoteApps(null);
        start();
        GameServer.await(() -> sdk.getListPromoteApps() != null);
        assertEquals("Other Game", sdk.getListPromoteApps().get(0).getAppName());
        assertEquals(GameServer.url() + "get", PromoteAppResult.getListPromoteAppFromPref().get(0).getLink());
        assertEquals(asked + 1, GameServer.received("m=getpromoteapp").size());

        sdk.setListPromoteApps(null);
        start(); // the config and the list are cached: nothing is asked
        // The list comes back from the stored copy without a request, so the count stays at base +
        // 1.
        assertEquals("Other Game", sdk.getListPromoteApps().get(0).getAppName());
        assertEquals(asked + 1, GameServer.received("m=getpromoteapp").size());

        // Sets the stored expiry 25 hours in the past (25 * 3600 * 1000 = 90,000,000 ms), beyond
        // one day. The next start therefore fetches again, and the count reaches base + 2.
        sdk.getSharePref().setPref("myg_pref_promote_expire", System.currentTimeMillis() - 25 * 3600 * 1000L);
        sdk.setListPromoteApps(null);
        start();
        GameServer.await(() -> sdk.getListPromoteApps() != null);
        assertEquals(asked + 2, GameServer.received("m=getpromoteapp").size());
    }
}
