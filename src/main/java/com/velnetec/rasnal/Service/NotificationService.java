/*
 * Intercepts each incoming push, displays it itself with unchanged default settings, and returns
 * true so OneSignal does not show a second copy.
 */
package com.velnetec.rasnal.Service;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        displayNotification(overrideSettings);
        return true;
    }
}
