/*
 * Checks the advertisement banner that screens place inside android.R.id.content, found by tag
 * "banner". With the stored ads flag "true" it shows a localized label at the bottom of the
 * content area, below the screen's buttons. With "false" it is absent or hidden and the buttons
 * reach the bottom. The second test shows that a logged-in start through SplashActivity copies the
 * flag from the server. Positions are compared as bottom edges in window coordinates.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.admin.AddNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BaseActivityTest extends AppTest {

    @Test
    public void theBannerShowsBelowTheScreenOnlyWhileTheStoredFlagIsTrue() {
        logIn(1, "1");
        prefs().putAds("true");
        AddNotification activity = Robolectric.setupActivity(AddNotification.class);
        View banner = banner(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Advertisement", ((TextView) banner).getText().toString());
        // Equal bottom edges mean the banner sits at the very bottom of the content area.
        assertEquals(bottom(activity.findViewById(android.R.id.content)), bottom(banner));
        int bannerTop = bottom(banner) - banner.getHeight();
        // Both buttons must end at or above the banner's top edge, so the banner never covers
        // them.
        assertTrue(bottom(activity.findViewById(R.id.linear_save_add_notification)) <= bannerTop);
        assertTrue(bottom(activity.findViewById(R.id.linear_back_add_notification)) <= bannerTop);

        prefs().setKeyLang(1);
        // Under key lang 1 the banner's label is the Gujarati word, on another screen as well.
        assertEquals("જાહેરાત", ((TextView) banner(Robolectric.setupActivity(AboutUsActivity.class))).getText().toString());

        prefs().putAds("false");
        activity = Robolectric.setupActivity(AddNotification.class);
        View none = banner(activity);
        // With the flag "false" the banner may be left out or only hidden; either passes.
        assertTrue(none == null || none.getVisibility() != View.VISIBLE);
        View buttons = (View) activity.findViewById(R.id.linear_save_add_notification).getParent();
        // With no banner, the button row itself reaches the bottom of the content area.
        assertEquals(bottom(activity.findViewById(android.R.id.content)), bottom(buttons));
    }

    @Test
    public void aLoggedInStartTakesTheFlagFromTheServer() {
        logIn(1, "1");
        // The local flag was not set in this test, so a "true" read afterwards can only have come
        // from the server.
        server.setShowBannerAdd(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStarted(splash.get());
        splash.pause(); // stops the splash timer
        assertEquals("true", prefs().getAds());
        assertEquals(View.VISIBLE, banner(Robolectric.setupActivity(AboutUsActivity.class)).getVisibility());
    }

    /** The bottom edge of the view in the window. */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The top in the window plus the height gives the bottom, for example a top of 600 and a
        // height of 40 give 640.
        return at[1] + view.getHeight();
    }

    private static View banner(Activity activity) {
        // The search covers only the content view and its children.
        return activity.findViewById(android.R.id.content).findViewWithTag("banner");
    }
}
