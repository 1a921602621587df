// Stand-in for OneSignal's NotificationExtenderService (the served OneSignal builds need Firebase
// and GCM versions that are not served): takes a push intent with "title" and "body" extras, hands
// it to onNotificationProcessing and shows it through the NotificationManager when asked to.
package com.onesignal;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

public abstract class NotificationExtenderService extends IntentService {
    private static final String CHANNEL_ID = "push";
    private static int nextId = 1;
    private OSNotificationReceivedResult current;

    public static class OverrideSettings {
    }

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        current = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
        if (!onNotificationProcessing(current)) {
            displayNotification(new OverrideSettings());
        }
    }

    protected void displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getResources().getIdentifier("ic_stat_ic_notification", "drawable", getPackageName()))
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setAutoCancel(true);
        manager.notify(nextId++, builder.build());
    }
}
