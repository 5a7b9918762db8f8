/*
 * Checks push messaging inside Robolectric. With GCM enabled by the config, the game reports a
 * device token to the server. A C2DM RECEIVE broadcast starts GCMNotificationIntentService, which
 * posts a notification that opens AppActivity. MyGNotifiListener reacts to a tapped notice by
 * starting the game, and for one action also a link, then cancelling the notice. The notification
 * manager is inspected through its Robolectric shadow.
 */
package vn.sytavo.gamesdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import testing.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same Application that receives the broadcasts, so notifications posted by the
     * service appear in its shadow.
     */
    private final NotificationManager mNotifications = mApp.getSystemService(NotificationManager.class);

    @Test
    public void theGameRegistersForPushAndSendsItsDeviceToken() {
        // Adds enable_gcm and a sender id after is_show_bit; the token reported in m=notification
        // must start with that sender id and a colon.
        GameServer.answer("m=gettab", GameServer.config().replace("\"is_show_bit\":false",
                "\"is_show_bit\":false,\"enable_gcm\":true,\"google_console_project_id\":\"sender-9\""));
        Robolectric.buildActivity(AppActivity.class).setup();
        GameServer.await(() -> !GameServer.received("m=notification").isEmpty());
        assertTrue(GameServer.received("m=notification").get(0).contains("device_token=sender-9:"));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheGame() {
        // The category is the app's package name. The receiver is expected to react by starting
        // the service, which is checked below.
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mApp.getPackageName())
                .putExtra("title", "Event").putExtra("message", "Double gold today"));
        // Idling lets the receiver run before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command. The notification is then awaited.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().startCommand(0, 1);
        GameServer.await(() -> shadowOf(mNotifications).size() == 1);
        Notification notification = shadowOf(mNotifications).getAllNotifications().get(0);
        assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gold today", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the content PendingIntent shows that tapping the notification
        // opens AppActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theNoticeListenerOpensTheGameOrTheLinkAndDropsTheNotice() {
        // Posts a blank notification under NOTICE_ID so that the listener's removal of it can be
        // seen.
        mNotifications.notify(GCMNotificationIntentService.NOTICE_ID, new Notification());
        ShadowApplication app = shadowOf(mApp);

        new MyGNotifiListener().onReceive(mApp, new Intent()
                .putExtra(GCMNotificationIntentService.KEY_NOTICE_ACTION, "2")
                .putExtra(GCMNotificationIntentService.KEY_NOTICE_URI, "https://news.example/event"));
        // Action "2" starts an ACTION_VIEW for the URI as a new task and also starts the game.
        Intent view = app.getNextStartedActivity(); // the latest first
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/event", view.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(AppActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(mNotifications).getNotification(GCMNotificationIntentService.NOTICE_ID));

        new MyGNotifiListener().onReceive(mApp, new Intent()
                .putExtra(GCMNotificationIntentService.KEY_NOTICE_ACTION, "1"));
        // With action "1", exactly two game starts are expected, both with FLAG_ACTIVITY_NEW_TASK,
        // and nothing after them.
        for (int i = 0; i < 2; i++) {
            Intent game = app.getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        assertNull(app.getNextStartedActivity());
    }
}
