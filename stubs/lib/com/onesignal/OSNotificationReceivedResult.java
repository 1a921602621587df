// Stand-in for OneSignal's OSNotificationReceivedResult (the served OneSignal builds need Firebase
// and GCM versions that are not served): the title and body of one incoming push.
package com.onesignal;

public class OSNotificationReceivedResult {
    public final String title;
    public final String body;

    OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
