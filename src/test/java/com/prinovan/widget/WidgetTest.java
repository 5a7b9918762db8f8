/*
 * Robolectric tests drive the SDK's floating widget through the Lua-facing ThirdSDKUtils calls, a
 * directly built WidgetManager and MobileSdk.doShowWidget, against the local GameServer. Each test
 * starts the game activity, then waits until the server config is loaded, because showing the
 * widget depends on it. A user is "logged in" by putting a parsed session into UserCache. Widgets
 * are found as the ImageView roots among the shadow window manager's views. The first test is one
 * long scenario: the widget's position, the login state and the shared preferences carry over from
 * each step to the next, so the steps cannot be reordered freely.
 */
package com.prinovan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.R;
import vn.sytavo.gamesdk.MYGMobileSdk;
import vn.sytavo.gamesdk.callback.MygWidgetCallback;
import vn.sytavo.gamesdk.callback.ShowWidgetFinished;
import vn.sytavo.gamesdk.entities.UserCache;
import vn.sytavo.gamesdk.result.SdkResult;
import vn.sytavo.gamesdk.ui.activities.UserActivity;
import vn.sytavo.network.entities.graph.UserSession;
import vn.sytavo.network.entities.mobile.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private AppActivity mGame;

    @BeforeClass
    public static void servers() {
        GameServer.url();
    }

    @Before
    public void startGame() {
        mGame = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Config loading runs asynchronously through the main looper, so the test polls for it;
        // the second test later replaces this config with one that turns the widget off.
        GameServer.await(() -> ServerConfig.getConfig() != null);
    }

    static void login(String user) {
        UserCache cache = new UserCache();
        // The session JSON gets the id "id-<user>" and the token "tok-<user>", expires an hour
        // ahead, and is parsed with the SDK's own Gson so the field mapping matches production.
        cache.setUserSession(MYGMobileSdk.getInstance().getGson()
                .fromJson(GameServer.session(user, "id-" + user, "tok-" + user), UserSession.class));
        UserCache.addUser(cache);
    }

    /** The widget windows (their root is an ImageView; a screen's is a decor view). */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        // Activity windows are also registered with the window manager, but their root is a decor
        // view, so only the ImageView roots are counted as widgets.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(mGame.getWindowManager())).getViews()) {
            if (v instanceof ImageView) views.add(v);
        }
        return views;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the x and y values are in the view's own
        // coordinates, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A drag is exactly one move between down and up, so the widget sees a single jump of (toX -
     * fromX, toY - fromY) from where it stood.
     */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    private static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void luaShowWidgetTapOpensUserPageDragSnapsToWallTrashAndHideFlowWindowHide() {
        login("alice");
        ThirdSDKUtils.showWidget();
        assertEquals(1, overlays().size());
        View widget = overlays().get(0);

        // A down and an up at the same point with no move counts as a tap.
        touch(widget, MotionEvent.ACTION_DOWN, 5, 5);
        touch(widget, MotionEvent.ACTION_UP, 5, 5);
        Intent page = shadowOf(mGame).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
        // The user page is asked to open with request code 1.
        assertEquals(1, page.getIntExtra(MYGMobileSdk.CODE_REQUEST, -1));

        DisplayMetrics screen = mGame.getResources().getDisplayMetrics();
        // The rightmost x at which the widget still fits entirely on screen.
        int wall = screen.widthPixels - widget.getMeasuredWidth();
        // It moves right by half the screen and down by 100 from (0, 0), so it lands past the
        // middle and is expected to snap to the right wall with y = 100.
        drag(widget, 5, 5, 5 + screen.widthPixels / 2f, 105);
        assertEquals(wall, params(widget).x);
        assertEquals(100, params(widget).y);
        // From x = wall it moves by 20 - wall, which puts it at x = 20, near the left edge, so it
        // is expected to snap to 0.
        drag(widget, 0, 0, 20 - wall, 0);
        assertEquals(0, params(widget).x);
        // From (0, 100) it moves by (wall, 20), which puts it at (wall, 120); that position must
        // also be saved for the next widget.
        drag(widget, 0, 0, wall, 20);
        assertEquals(wall, params(widget).x);
        assertEquals(120, params(widget).y);
        // None of the drags may be treated as a tap.
        assertNull(shadowOf(mGame).getNextStartedActivity());
        UserCache.logout();
        touch(widget, MotionEvent.ACTION_DOWN, 5, 5);
        touch(widget, MotionEvent.ACTION_UP, 5, 5);
        assertNull("no user page once logged out", shadowOf(mGame).getNextStartedActivity());
        login("alice");

        // A second manager shares the SDK's SharedPref, so it is expected to start at the last
        // saved position (wall, 120) instead of a default one.
        WidgetManager again = new WidgetManager.Builder(mGame).setWidgetLayout(R.layout.view_widget)
                .setTrashLayout(R.layout.view_widget_trash)
                .setSharedPref(MYGMobileSdk.getInstance().getSharePref()).build();
        again.initialize();
        again.showWidget();
        // The first widget is still shown, so the new one is the second overlay.
        View back = overlays().get(1);
        assertEquals(wall, params(back).x);
        assertEquals(120, params(back).y);
        again.hideWidget();
        assertEquals(1, overlays().size());

        // Dropping near the bottom middle of the screen is expected to put the widget on the
        // trash.
        touch(widget, MotionEvent.ACTION_DOWN, 0, 0);
        touch(widget, MotionEvent.ACTION_MOVE, screen.widthPixels / 2f, screen.heightPixels - 2);
        assertEquals("trash shown while dragging", 2, overlays().size());
        touch(widget, MotionEvent.ACTION_UP, screen.widthPixels / 2f, screen.heightPixels - 2);
        // Dropping on the trash is expected to remove both the widget and the trash window.
        assertTrue(overlays().isEmpty());

        ThirdSDKUtils.showWidget();
        // Showing it again is expected to re-add the same view object, not a new one.
        assertEquals(widget, overlays().get(0));
        ThirdSDKUtils.hideFlowWindow();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void showWidgetRefusesWhenNotLoggedInOrTurnedOffByServer() {
        // Collects every SdkResult so the two refusals can be checked in the order they were made.
        final List<SdkResult> results = new ArrayList<>();
        ShowWidgetFinished finished = new ShowWidgetFinished() {
            @Override
            public void onResult(SdkResult result) {
                results.add(result);
            }
        };
        MygWidgetCallback callback = new MygWidgetCallback() {
            @Override
            public void onLogout(UserSession userSession) {
            }

            @Override
            public void onSwitchUser(UserSession userSession) {
            }
        };
        // Nobody is logged in yet, so this first call is expected to be refused.
        MobileSdk.getInstance().doShowWidget(mGame, callback, finished);

        login("bob");
        // The config is saved with the widget switched off, so the second refusal comes from the
        // server setting rather than from the login.
        ServerConfig.saveConfig(MYGMobileSdk.getInstance().getGson().fromJson(
                GameServer.config().replace("\"assistive_touch\":true", "\"assistive_touch\":false"),
                ServerConfig.class));
        MobileSdk.getInstance().doShowWidget(mGame, callback, finished);

        assertEquals(2, results.size());
        assertEquals(-1, results.get(0).getStatus());
        assertEquals("User is not logged in.", results.get(0).getMessage());
        assertEquals(-1, results.get(1).getStatus());
        assertEquals("Widget is turn off by server", results.get(1).getMessage());
        // Neither call may have added a window.
        assertTrue(overlays().isEmpty());
    }
}
