import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game's AppActivity under Robolectric, then plays the engine's part,
 * the Lua scripts' first call (a device login), and prints what Lua got back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName());

        int luaFunction = 1;
        ThirdSDKUtils.login(0, luaFunction);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Lua got " + Cocos2dxLuaJavaBridge.getReceived(luaFunction)
                + ", released: " + Cocos2dxLuaJavaBridge.isReleased(luaFunction));
    }
}
