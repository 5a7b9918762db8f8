/*
 * Robolectric tests cover ThirdSDKUtils, the bridge through which Lua reaches vibration,
 * resources, login and payment. Answers to Lua are read back from Cocos2dxLuaJavaBridge by
 * function id, together with whether that function was released. Each test starts the game
 * activity first and points the code at the local GameServer. The payment test depends on the SDK
 * having nobody logged in, and on ThirdPayData keeping the last order it accepted.
 */
package com.xm.hall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.brameren.fun.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKUtilsTest {

    private AppActivity activity;

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void vibrateHandsThePatternToTheDeviceVibrator() {
        ThirdSDKUtils.vibrate();

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Off, on, off timings of 500 ms each.
        assertArrayEquals(new long[]{500, 500, 500}, shadowOf(vibrator).getPattern());
        // A repeat index of -1 means the pattern plays once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void resourcesResolveByNameAndChannelIsTheChannelIdResource() {
        // The channel is read from a resource, whose value here is 1.
        assertEquals(1, ThirdSDKUtils.getChannelID());
        assertEquals(R.string.app_name, PackageNameChange.getString("app_name"));
        assertEquals(R.layout.view_widget, PackageNameChange.getLayout("view_widget"));
        // An unknown resource name gives 0 instead of throwing.
        assertEquals(0, PackageNameChange.getLayout("no_such_layout"));
    }

    @Test
    public void loginWithADeviceTypeAnswersTheStableDeviceIdAndReleases() throws Exception {
        // Types 0 and 3 are expected to answer right away, so no waiting is needed.
        ThirdSDKUtils.login(0, 11);
        ThirdSDKUtils.login(3, 12);
        ThirdSDKUtils.login(1, 13);

        JSONObject first = new JSONObject(Cocos2dxLuaJavaBridge.getReceived(11).get(0));
        assertTrue(first.getBoolean("success"));
        assertFalse(first.getString("uniqueFlag").isEmpty());
        assertEquals("", first.getString("params"));
        // Both types are expected to give the identical answer, so the device id stays the same
        // between calls.
        assertEquals(first.toString(), Cocos2dxLuaJavaBridge.getReceived(12).get(0));
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(11) && Cocos2dxLuaJavaBridge.isReleased(12));
        // Types 1, 2, 4 and 5 keep the function and answer nothing.
        assertTrue(Cocos2dxLuaJavaBridge.getReceived(13).isEmpty());
        assertFalse(Cocos2dxLuaJavaBridge.isReleased(13));
    }

    @Test
    public void payReachesTheSdkOnlyWithAWellFormedOrder() throws Exception {
        // A complete order with price, orderID and paytype.
        ThirdSDKUtils.pay("{\"price\":100,\"orderID\":\"o-1\",\"paytype\":\"vn\"}", 21);
        GameServer.await(() -> Cocos2dxLuaJavaBridge.isReleased(21));
        // No one is logged in: the SDK answers the order's failure.
        JSONObject answer = new JSONObject(Cocos2dxLuaJavaBridge.getReceived(21).get(0));
        assertFalse(answer.getBoolean("success"));
        assertEquals("o-1", answer.getString("uniqueFlag"));
        // The price is kept as a String, so 100 reads back as "100".
        assertEquals("100", ThirdPayData.mThirdPayData.getPrice());

        // The JSON is cut off, so it cannot be parsed.
        ThirdSDKUtils.pay("{\"price\":", 22);
        // This order has no paytype.
        ThirdSDKUtils.pay("{\"price\":5,\"orderID\":\"o-2\"}", 23);
        // Runs every posted main-thread task so that a late answer would show up before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        for (int func : new int[]{22, 23}) {
            assertTrue(Cocos2dxLuaJavaBridge.getReceived(func).isEmpty());
            assertFalse(Cocos2dxLuaJavaBridge.isReleased(func));
        }
        // The order without a paytype is still stored with its function id, even though it never
        // reaches the SDK.
        assertEquals(23, ThirdPayData.mThirdPayData.getLuaFunc());
    }
}
