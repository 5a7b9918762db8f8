/*
 * Checks that a graph request made before the game config has arrived fails at once with status
 * 4444, and that once the config is in, requests go to the endpoint the config names. The class
 * setup rewrites the config answer so that domain_server points at a port nobody listens on. A
 * later request therefore fails with status 4000, and its message names that port. The test relies
 * on the graph service not having been built yet in this process.
 */
package vn.sytavo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.network.rest.graph.GraphService;

/** The graph service in a process that has not built it yet; its endpoint is a closed port. */
@RunWith(RobolectricTestRunner.class)
public class GraphServiceSetupTest {

    private static int sClosedPort;

    @BeforeClass
    public static void servers() throws IOException {
        GameServer.url();
        // Port 0 makes the system pick a free port, and try-with-resources closes the socket
        // again, so nothing is listening there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            sClosedPort = socket.getLocalPort();
        }
        // The replace matches only if the served config holds domain_server equal to
        // GameServer.url() exactly; otherwise the answer stays unchanged and the port check below
        // fails.
        GameServer.answer("m=gettab", GameServer.config().replace(
                "\"domain_server\":\"" + GameServer.url(),
                "\"domain_server\":\"http://localhost:" + sClosedPort + "/"));
    }

    @Test
    public void requestsWaitForTheEndpointThenGoToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GraphServiceTest.Got connect = new GraphServiceTest.Got();
        MobileSdk.getInstance().create(activity, new MobileSdkConfig("game-id", "game-secret"), connect);

        GraphServiceTest.Got early = new GraphServiceTest.Got();
        GraphService.getInstance().getBalance(early);
        // This is asserted right after the call with no waiting, so the 4444 callback has to run
        // synchronously, before the endpoint is known.
        assertTrue(early.value, early.value.startsWith("4444 "));

        GameServer.await(() -> connect.value != null);
        GraphServiceTest.Got later = new GraphServiceTest.Got();
        GraphService.getInstance().getBalance(later);
        GameServer.await(() -> later.value != null);
        assertTrue(later.value, later.value.startsWith("4000 ") && later.value.contains(":" + sClosedPort));
        assertEquals("connected", connect.value);
    }
}
