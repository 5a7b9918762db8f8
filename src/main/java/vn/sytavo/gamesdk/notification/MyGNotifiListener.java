/*
 * Handles the broadcast for a notification action: it brings the host app forward, then acts on
 * the numeric action extra, either opening the app or viewing a URI, and finally cancels the
 * notification posted under NOTICE_ID and closes system dialogs such as the notification shade.
 * startApplication resolves the package's launcher activity and launchComponent starts it in a new
 * task.
 */
package vn.sytavo.gamesdk.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import vn.sytavo.utils.SDKDebug;

public class MyGNotifiListener extends BroadcastReceiver {

    /**
     * Action codes expected in the KEY_NOTICE_ACTION extra: 1 opens the app, 2 views the URI; any
     * other value only runs the cleanup steps.
     */
    private final int ACTION_OPEN_APP = 1;
    private final int ACTION_OPEN_URI = 2;

    static NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.startApplication(context, context.getPackageName());

        Bundle extras = intent.getExtras();

        // The action arrives as a string; a missing or non-numeric value makes Integer.valueOf
        // throw, ending onReceive before the notification is cancelled.
        int noticeAction = Integer.valueOf(extras.getString(GCMNotificationIntentService.KEY_NOTICE_ACTION));
        String noticeUri = extras.getString(GCMNotificationIntentService.KEY_NOTICE_URI);

        // Start the application according the action type extra
        switch (noticeAction) {
            case ACTION_OPEN_APP:
                SDKDebug.w("notice open app");
                this.startApplication(context, context.getPackageName());
                break;
            case ACTION_OPEN_URI:
                SDKDebug.w("notice open uri");
                // ACTION_VIEW opens whatever app handles the URI, for example a browser for a web
                // link; NEW_TASK is needed because a receiver has no activity task.
                Intent urlDownload = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeUri));
                urlDownload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(urlDownload);
                break;
            default:

                break;
        }

        // Don't forget to CANCEL the notification
        mNotificationManager.cancel(GCMNotificationIntentService.NOTICE_ID);

        // Closing system dialogs collapses the notification shade so the launched screen is
        // visible.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }

    /**
     * Starts the first launcher activity whose package matches ignoring case; when none matches it
     * logs, and any exception is logged and swallowed.
     */
    public void startApplication(Context context, String packageName) {
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            final List< ResolveInfo > apps = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info: apps) {
                if (info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    launchComponent(context, info.activityInfo.packageName, info.activityInfo.name);
                    return;
                }
            }
            SDKDebug.e("application is not installed");
        } catch (Exception e) {
            SDKDebug.e("Notification - Exception");
        }
    }

    /**
     * Starts the named launcher activity in a new task, as a receiver context requires.
     */
    private void launchComponent(Context context, final String packageName, final String componentName) {

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, componentName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
