/*
 * Exercises the account cache kept by UserCache once the SDK is connected. Accounts are keyed by
 * user name and the last one added becomes current. Expiry is read from the session's time. Logout
 * clears only the current account, while removeCurrentUser also drops it from the list.
 */
package vn.sytavo.gamesdk.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.network.GraphServiceTest;
import vn.sytavo.network.entities.graph.UserSession;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    /**
     * Builds a cached account whose session expiry is an absolute time in epoch seconds, now /
     * 1000 + expiresInSeconds. For example, -60 gives a session that ended a minute ago.
     */
    private static UserCache user(String name, String token, long expiresInSeconds) {
        UserSession session = new UserSession();
        session.setUser(name);
        session.setAccessToken(token);
        session.setExpires(String.valueOf(System.currentTimeMillis() / 1000 + expiresInSeconds));
        UserCache user = new UserCache();
        user.setUserSession(session);
        return user;
    }

    @Test
    public void accountsAreKeptByNameAndLogoutOnlyClearsTheCurrentOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GraphServiceTest.Got connect = new GraphServiceTest.Got();
        MobileSdk.getInstance().create(activity, new MobileSdkConfig("game-id", "game-secret"), connect);
        GameServer.await(() -> connect.value != null);

        assertTrue(UserCache.isAccesstokenExpired()); // nobody signed in
        UserCache.addUser(user("ann", "a1", 3600));
        UserCache.addUser(user("bob", "b1", 3600));
        UserCache.addUser(user("ann", "a2", -60));
        // The list is ordered most recent first, so "ann", added last, leads. The second "ann"
        // replaced the earlier entry instead of adding a third, and its expired token "a2" is now
        // current.
        assertEquals(Arrays.asList("ann", "bob"), UserCache.getListUsername());
        assertEquals("a2", UserCache.getCurrentUser().getUserSession().getAccessToken());
        assertTrue(UserCache.isAccesstokenExpired());

        UserCache.addUser(user("bob", "b2", 3600));
        assertFalse(UserCache.isAccesstokenExpired());
        MobileSdk.getInstance().doLogout();
        assertNull(UserCache.getCurrentUser());
        assertFalse(UserCache.isLoggedIn());
        // Re-adding "bob" moved it to the front, and logout left both accounts in the list.
        assertEquals(Arrays.asList("bob", "ann"), UserCache.getListUsername());

        // Makes the first listed account ("bob") current again so that removeCurrentUser has one
        // to drop. Afterwards there is no current user and only "ann" remains.
        UserCache.addUser(UserCache.getListUserCache().get(0));
        UserCache.removeCurrentUser();
        assertNull(UserCache.getCurrentUser());
        assertEquals(Collections.singletonList("ann"), UserCache.getListUsername());
    }
}
