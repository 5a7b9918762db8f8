/*
 * Checks that a popup whose appearance is delayed never shows when its activity is finished and
 * destroyed before the delay runs out.
 */
package vn.sytavo.gamesdk.common.viewscustom;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The popup that shows itself after a delay. */
@RunWith(RobolectricTestRunner.class)
public class MYGPopupTest {

    @Test
    public void popupOfAScreenClosedDuringTheDelayIsNotShown() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        MYGPopup popup = new MYGPopup(screen.get(), "bye", MYGPopup.LENGTH_SHORT);
        popup.show();
        screen.get().finish();
        screen.pause().stop().destroy();
        // Advancing the main looper by 1.2 seconds runs whatever show() posted. By then the
        // activity is destroyed, so the popup must stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(popup.isShowing());
    }
}
