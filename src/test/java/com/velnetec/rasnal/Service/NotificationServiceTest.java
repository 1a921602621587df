/*
 * Checks that a push aimed at the OneSignal extender action reaches NotificationService and that
 * the service posts a notification carrying the push's title and body. The test first resolves the
 * intent through the package manager to prove the manifest binds the action to the service. It
 * then starts the service with the extras and waits on the shadow notification manager for the
 * result.
 */
package com.velnetec.rasnal.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velnetec.rasnal.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationServiceTest extends AppTest {

    @Test
    public void anIncomingPushIsShownWithItsTitleAndBody() {
        // OneSignal finds the extender through this action.
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no service in the manifest answers this action and package, resolveService returns
        // null and this line fails with a NullPointerException instead of an assertion message.
        assertEquals(NotificationService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(push, 0).serviceInfo.name);
        push.putExtra("title", "Society meeting").putExtra("body", "Sunday at 10 in the hall");
        // Flags 0 and start id 1 deliver the push intent, with its extras, to the service's start
        // command.
        Robolectric.buildService(NotificationService.class, push).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification can appear after startCommand returns, so the test waits for exactly
        // one notification rather than reading at once.
        waitUntil(() -> notifications.size() == 1);
        // Index 0 is the only entry, since the wait above required a size of one.
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Society meeting", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sunday at 10 in the hall", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
