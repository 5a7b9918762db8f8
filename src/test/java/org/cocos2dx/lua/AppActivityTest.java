/*
 * A Robolectric test checks what starting and closing the game's activity does. Starting it stores
 * the activity in a static field, registers the game's plugins and creates the SDK with the game's
 * config. That config includes the client secret that GameServer's config hands out. The test then
 * reads the requests recorded by GameServer: the config fetch, the "open app" log, and the "quit
 * game" log that is sent once the activity is destroyed.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xm.hall.image.ImagePickerPlugin;
import com.xm.hall.plugins.PluginsManager;
import com.xm.hall.plugins.impl.DeviceInfoPlugin;
import com.xm.hall.plugins.impl.TalkingDataPlugin;
import com.xm.hall.plugins.impl.VibratorPlugin;
import com.xm.hall.plugins.impl.VnSdkPlugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.GameServer;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    @Test
    public void startRegistersPluginsAndCreatesTheSdkWithTheGameConfig() {
        // The controller is kept so that the same activity can be paused, stopped and destroyed
        // later.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();

        assertEquals(activity, AppActivity.mAppActivity);
        for (Class<?> plugin : new Class<?>[]{VnSdkPlugin.class, DeviceInfoPlugin.class,
                VibratorPlugin.class, TalkingDataPlugin.class, ImagePickerPlugin.class}) {
            // Each registered plugin is looked up by its class and must be an instance of that
            // class.
            assertTrue(plugin.isInstance(PluginsManager.getInstance().getPlugin(plugin)));
        }

        // The server config arrives asynchronously, so the test waits for it before checking the
        // config that depends on it.
        GameServer.await(() -> MYGMobileSdk.getInstance().getServerConfig() != null);
        MobileSdkConfig config = MYGMobileSdk.getInstance().getMobileSdkConfig();
        assertEquals(activity.getString(com.brameren.fun.R.string.client_id), config.getClientId());
        // The secret comes from the server's config, not from the app's resources.
        assertEquals("server-secret", config.getClientSecret());
        assertEquals(GameServer.url(), config.getEndPoint());
        // Each recorded request starts with its key, so get(0) is the earliest one of that kind.
        assertTrue(GameServer.received("m=gettab").get(0).contains("ClientId=brameren_fun"));
        assertTrue(GameServer.received("m=log").get(0).contains("action=1&action_des=open app"));

        // Leaving the game sends the quit log with the time spent in it.
        game.pause().stop().destroy();
        // The quit log is sent asynchronously and becomes the second "m=log" request, after "open
        // app".
        GameServer.await(() -> GameServer.received("m=log").size() == 2);
        assertTrue(GameServer.received("m=log").get(1).contains("action=6&action_des=quit game&time_on_app="));
    }
}
