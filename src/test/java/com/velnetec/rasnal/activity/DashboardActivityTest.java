/*
 * Drives DashboardActivity against the stub server: tile labels and targets by user type, the
 * verified and blocked states, uploading the FCM token, sharing, logging out, switching language
 * and the double-back exit. open logs in and waits until the dashboard's userModel has arrived
 * from the server, because tile taps depend on it, as the test that taps early shows. The server's
 * stored token is read by reflection from ApiServer's private map, under the server's own lock.
 * getNextStartedActivity consumes each started intent, so each check sees only what the last tap
 * started.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.AddNotification;
import com.velnetec.rasnal.activity.admin.ManageMemberActivity;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import stubserver.ApiServer;

public class DashboardActivityTest extends AppTest {

    @Test
    public void memberSeesHisTilesSharesAndLogsOut() throws Exception {
        UserModel me = createUser("Dash", "9200000001", 0);
        // Type "3" is the ordinary member: the profile tile and the search tile labelled Search
        // Members.
        DashboardActivity dashboard = open(me.getUserId(), "3");

        assertEquals("My Profile", text(dashboard, R.id.tvLabelProfile));
        assertEquals("Search Members", text(dashboard, R.id.tvMember));
        String token = token();
        // The dashboard uploads the device token for this user, and the test waits for it to land
        // on the server.
        waitUntil(() -> token.equals(serverToken(me.getUserId())));
        waitUntil(() -> token.equals(prefs().getFCMToken())); // kept once the upload has answered

        assertOpens(dashboard, R.id.linear_my_profile, MyProfileActivity.class);
        assertOpens(dashboard, R.id.linear_my_family, FamilyMemberActivity.class);
        dashboard.findViewById(R.id.linear_search_member).performClick();
        // A freshly created member is not yet verified, so search shows a toast instead of opening
        // a screen.
        assertEquals("You are not verified yet.", ShadowToast.getTextOfLatestToast());

        shadowOf(dashboard).clickMenuItem(R.id.change_languges_share);
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.velnetec.rasnal"));

        shadowOf(dashboard).clickMenuItem(R.id.logout_menu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertFalse(prefs().isLogin());
        // Logging out clears the stored user id to an empty string, not to null.
        assertEquals("", prefs().getUserId());
    }

    @Test
    public void tilesFollowTypeVerifiedAndBlocked() throws Exception {
        UserModel admin = createUser("Dash", "9200000002", 0);
        DashboardActivity dashboard = open(admin.getUserId(), "1");
        // Type "1" relabels the search tile as Manage Members and sends the notification and
        // search tiles to the admin screens.
        assertEquals("Manage Members", text(dashboard, R.id.tvMember));
        assertOpens(dashboard, R.id.linear_recent_notification, AddNotification.class);
        assertOpens(dashboard, R.id.linear_old_notification, ViewNotificationActivity.class);
        assertOpens(dashboard, R.id.linear_search_member, ManageMemberActivity.class);

        UserModel member = createUser("Dash", "9200000003", 0);
        // Marking the member verified is what lets search open SearchMemberActivity, in contrast
        // to the toast an unverified member gets.
        ServiceGenerator.createAPI().markverifieduser(String.valueOf(member.getUserId()), header()).execute();
        dashboard = open(member.getUserId(), "3");
        assertOpens(dashboard, R.id.linear_recent_notification, RecentNotificationsActivity.class);
        assertOpens(dashboard, R.id.linear_old_notification, OldNotificationActivity.class);
        assertOpens(dashboard, R.id.linear_search_member, SearchMemberActivity.class);

        ServiceGenerator.createAPI().getBlockUnblock(String.valueOf(member.getUserId()), "true", header()).execute();
        // The dashboard is reopened so it loads the member again with the blocked state.
        dashboard = open(member.getUserId(), "3");
        for (int tile : new int[]{R.id.linear_aboutus, R.id.linear_my_profile, R.id.linear_recent_notification,
                R.id.linear_search_member}) {
            // The toast is reset for each tile, so a toast left by an earlier tile cannot pass the
            // check.
            ShadowToast.reset();
            dashboard.findViewById(tile).performClick();
            assertEquals("You are blocked for using application. please contact admin", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(dashboard).getNextStartedActivity());
        }
        // Contact Us stays open to a blocked member.
        assertOpens(dashboard, R.id.linear_contactus, ContactUsActivity.class);
    }

    @Test
    public void aTileTappedBeforeTheUserArrivesAsksForTheUserAgain() throws Exception {
        UserModel me = createUser("Dash", "9200000007", 0);
        logIn(me.getUserId(), "3");
        // A one-element array lets the lambda assign the dashboard it creates.
        DashboardActivity[] dashboard = new DashboardActivity[1];
        // While the server holds back its answer, userModel is still null, so tapping the tile
        // starts nothing.
        whileServerWaits(() -> {
            dashboard[0] = Robolectric.setupActivity(DashboardActivity.class);
            dashboard[0].findViewById(R.id.linear_my_profile).performClick();
            assertNull(shadowOf(dashboard[0]).getNextStartedActivity());
        });
        // Once the user arrives, the same tile opens its screen normally.
        waitUntil(() -> dashboard[0].userModel != null);
        assertOpens(dashboard[0], R.id.linear_my_profile, MyProfileActivity.class);
    }

    @Test
    public void languageDialogRestartsInTheChosenLanguage() throws Exception {
        UserModel me = createUser("Dash", "9200000004", 0);
        DashboardActivity dashboard = open(me.getUserId(), "3");

        DashboardActivity gujarati = chooseLanguage(dashboard, R.id.radioButtonGujarati);
        // Gujarati is stored as key lang 1 with locale "gu"; English below is 0 with "en".
        assertEquals(1, prefs().getKeyLang());
        assertEquals("gu", LocaleManager.getLanguage(gujarati));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_profile_gj), text(gujarati, R.id.tvLabelProfile));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_members_gj), text(gujarati, R.id.tvMember));

        DashboardActivity english = chooseLanguage(gujarati, R.id.radioButtonEnglish);
        assertEquals(0, prefs().getKeyLang());
        assertEquals("en", LocaleManager.getLanguage(english));
        assertEquals("My Profile", text(english, R.id.tvLabelProfile));
    }

    @Test
    public void knownTokenIsNotPostedAgain() throws Exception {
        UserModel me = createUser("Dash", "9200000005", 0);
        // The current token is stored locally first, so the dashboard treats it as already known.
        prefs().putFCMToken(token());
        open(me.getUserId(), "3");
        // The sleep and the idle give any upload time to happen; a null token afterwards shows
        // none went out in that window.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(serverToken(me.getUserId()));
    }

    @Test
    public void onlyASecondBackWithinTwoSecondsExits() throws Exception {
        DashboardActivity dashboard = open(createUser("Dash", "9200000006", 0).getUserId(), "3");
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes except exit, so only System.exit turns into a
        // SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() { // turns System.exit into an exception
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            dashboard.onBackPressed();
            assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
            // Idling two seconds lets the first press's window pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            dashboard.onBackPressed(); // the window has passed: this one only warns again
            try {
                // This press comes within two seconds of the previous one, so it must exit.
                dashboard.onBackPressed();
                throw new AssertionError("a second back within 2 s should exit");
            } catch (SecurityException exited) {
                // System.exit was called
            }
        } finally {
            // The previous security manager is restored even when an assertion fails, so later
            // tests are not affected.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Waiting for userModel keeps tile taps in the tests from landing before the user has loaded.
     */
    private static DashboardActivity open(int userId, String type) {
        logIn(userId, type);
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        waitUntil(() -> dashboard.userModel != null);
        return dashboard;
    }

    /**
     * Picks a radio button in the language dialog and confirms it. The dashboard finishes and
     * starts itself again, and the new instance is built from that restart intent so it shows the
     * new language.
     */
    private static DashboardActivity chooseLanguage(DashboardActivity dashboard, int radio) {
        shadowOf(dashboard).clickMenuItem(R.id.change_languges_menu);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, restart).setup().get();
    }

    /**
     * If nothing was started, getNextStartedActivity returns null and the check fails with a
     * NullPointerException.
     */
    private static void assertOpens(DashboardActivity dashboard, int tile, Class<?> screen) {
        dashboard.findViewById(tile).performClick();
        assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private static Map<String, String> header() {
        return Utils.getHeader(RuntimeEnvironment.getApplication());
    }

    /**
     * The current device token, the same value the dashboard uploads and stores.
     */
    private static String token() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /** The device token AppUser/Post stored on the stub server for the user, or null. */
    @SuppressWarnings("unchecked")
    private static String serverToken(int userId) {
        // The server's private lock and deviceTokens fields are read under that same lock, so the
        // map is not read while the server writes it. Tokens are keyed by the user id as a string.
        try {
            Field lock = ApiServer.class.getDeclaredField("lock");
            Field tokens = ApiServer.class.getDeclaredField("deviceTokens");
            lock.setAccessible(true);
            tokens.setAccessible(true);
            synchronized (lock.get(server)) {
                return ((Map<String, String>) tokens.get(server)).get(String.valueOf(userId));
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of passing quietly.
            throw new AssertionError(e);
        }
    }
}
