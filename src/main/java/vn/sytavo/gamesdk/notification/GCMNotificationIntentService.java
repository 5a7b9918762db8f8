/*
 * Turns an incoming push message into a system notification on an IntentService background thread.
 * onHandleIntent reads the title and message extras and hands them to notifyThis, which builds an
 * expanded-text notification whose tap reopens the host app's launcher activity. The wakeful
 * intent is completed at the end whether or not a notification was posted.
 */
package vn.sytavo.gamesdk.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

import vn.sytavo.R;
import vn.sytavo.utils.SDKDebug;

public class GCMNotificationIntentService extends IntentService {

    /**
     * Extra keys read by MyGNotifiListener for the action code and the target URI.
     */
    public static final String KEY_NOTICE_ACTION = "MYG_EXTRA_NOTICE_ACTION";
    public static final String KEY_NOTICE_URI = "MYG_EXTRA_NOTICE_URI";

    /**
     * One fixed id for every notification posted here, so each new one replaces the previous and
     * MyGNotifiListener can cancel it by the same id.
     */
    public static final int NOTICE_ID = 39986;

    NotificationCompat.Builder builder;
    NotificationManager mNotificationManager;

    /**
     * IntentService requires a name, used for its worker thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Precondition: the intent carries extras; a bundle with no keys skips the notification
        // but still completes the wakeful intent.
        Bundle extras = intent.getExtras();
        SDKDebug.e("key notice: " + extras.getString("key"));
        if (!extras.isEmpty()) {
            SDKDebug.d(extras.toString());

            // Missing title or message keys reach notifyThis as null strings.
            notifyThis(extras.getString("title"), extras.getString("message"));
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void notifyThis(String title, String message) {

        // GET APP ICON
        int icon = R.drawable.ic_myg_touch;
        // The bundled icon is only a fallback; the host application's own icon replaces it when
        // the package lookup succeeds.
        PackageManager pm = this.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            icon = info.icon;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // CREATE BIG STYLE NOTIFY
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        // The same message serves as expanded text, summary text and collapsed content text.
        notiStyle.bigText(message);
        notiStyle.setBigContentTitle(title);
        notiStyle.setSummaryText(message);

        // CREATE PENDING INTENT
        // Call app
        String packageApp = "", componentApp = "";
        // Finds this package's launcher activity by case-insensitive package match; if several
        // match, the last one in the query result wins, and with none the names stay empty.
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            final List< ResolveInfo > apps = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info: apps) {
                if (info.activityInfo.packageName.equalsIgnoreCase(this.getPackageName())) {
                    packageApp = info.activityInfo.packageName;
                    componentApp = info.activityInfo.name;
                }
            }
            SDKDebug.e("application is not installed");
        } catch (Exception e) {
            SDKDebug.e("Notification - Exception \n\r" + Log.getStackTraceString(e));
            // Any exception while querying ends the method without posting a notification.
            return;
        }

        // Reopens the app through its launcher entry; a new task is required because the activity
        // is started from a service context.
        Intent intentStart = new Intent(Intent.ACTION_MAIN);
        intentStart.addCategory(Intent.CATEGORY_LAUNCHER);
        intentStart.setComponent(new ComponentName(packageApp, componentApp));
        intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, updating it for each
        // notification.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        // DEFAULT_ALL requests the default sound, vibration and lights, and auto-cancel dismisses
        // the notification once the user taps it.
        mBuilder.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setTicker(title).setContentTitle(title)
                .setSmallIcon(icon).setStyle(notiStyle).setContentText(message)
                .setContentIntent(pIntent).setPriority(Notification.PRIORITY_MAX)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentInfo(title);

        NotificationManager mNotifyMgr =
                (NotificationManager) getApplicationContext().getSystemService(
                        getApplicationContext().NOTIFICATION_SERVICE);

        // build the notification object with the data from builder
        mNotifyMgr.notify(NOTICE_ID, mBuilder.build());
    }

}
