/*
 * Checks where the splash screen sends the user. startedFrom() builds SplashActivity with a given
 * intent, waits for the activity it starts and returns that activity's class name; splash() builds
 * the intent with the "from" extra. A logged-in start saves the user type and ads flag and opens
 * the dashboard, a logged-out start reaches the welcome screen, and a "from" of 1 routes to a
 * notification screen by user type. An offline start shows the connect toast, and an unknown user
 * id gets the server's message in a dialog that cannot be cancelled.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

public class SplashActivityTest extends AppTest {

    /**
     * setup() runs the activity through create, start and resume, so the class returned is
     * whatever the splash starts on its own.
     */
    private static String startedFrom(Intent intent) {
        return waitForStarted(Robolectric.buildActivity(SplashActivity.class, intent).setup().get())
                .getComponent().getClassName();
    }

    /**
     * A "from" of 0 is the plain start and 1 the notification start, as the tests use them.
     */
    private static Intent splash(int from) {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("from", from);
    }

    @Test
    public void loggedInUserGetsTypeSavedAndOpensDashboard() throws Exception {
        int id = createUser("Splash", "9100000001", 0).getUserId();
        // The login is with type "1", yet afterwards the saved type is "3", so the splash replaces
        // it with the type the server reports for this user.
        logIn(id, "1");
        // This server flag is what the splash stores as the ads preference "true".
        server.setShowBannerAdd(true);
        List<String> logged = new ArrayList<>();
        // Collects the message of every record sent to OkHttpClient's java.util.logging logger
        // while the splash runs.
        Handler okhttpLog = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached only around the start and removed in finally, so a failing
        // assertion does not leave it on the shared logger for later tests.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(okhttpLog);
        try {
            assertEquals(DashboardActivity.class.getName(), startedFrom(splash(0)));
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(okhttpLog);
        }
        assertEquals("3", prefs().getUserTypeId());
        assertEquals("true", prefs().getAds());
        // the app is not debuggable, so its requests and answers stay out of the log
        assertEquals(Collections.emptyList(), logged);
    }

    @Test
    public void loggedOutUserSeesWelcomeAfterTheTimer() {
        assertEquals(WelcomeActivity.class.getName(), startedFrom(splash(0)));
    }

    @Test
    public void notificationStartRoutesByType() throws Exception {
        logIn(1, "3");
        // User 1 with type "3" goes to OldNotificationActivity, while a new member with type "1"
        // goes to RecentNotificationsActivity.
        assertEquals(OldNotificationActivity.class.getName(), startedFrom(splash(1)));

        logIn(createUser("Member", "9100000002", 0).getUserId(), "1");
        assertEquals(RecentNotificationsActivity.class.getName(), startedFrom(splash(1)));
    }

    @Test
    public void offlineStartSaysSo() {
        logIn(1, "1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class, splash(0)).setup();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserGetsTheServersMessageInAFixedDialog() {
        // No test creates user 99999, so the server answers with its not-found text.
        logIn(99999, "3");
        Robolectric.buildActivity(SplashActivity.class, splash(0)).setup();

        // The dialog appears only once the server has answered, so the test polls for it instead
        // of reading it right after setup.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("User not found. Please contact the administrator.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so neither the back key nor a touch outside can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
