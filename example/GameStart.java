import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.UnpaidStore;
import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServers;

/**
 * The start: starts the stand-ins of the game's servers, FTP and the Play Store (unpaid), launches
 * the game's AppActivity under Robolectric, then plays the engine's part, the Lua scripts' first
 * call (a device login), and prints what the SDK's connection reported and what Lua got back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        StandInServers servers = StandInServers.start();
        System.out.println("Stand-in servers at " + servers.url());
        StandInServers.bindStore(new UnpaidStore());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("VnSdkPlugin").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VnSdkPlugin")) {
            System.out.println("SDK connection: " + item.msg);
        }

        int luaFunction = 1;
        ThirdSDKUtils.login(0, luaFunction);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Lua got " + Cocos2dxLuaJavaBridge.getReceived(luaFunction)
                + ", released: " + Cocos2dxLuaJavaBridge.isReleased(luaFunction));
    }
}
