package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BaseActivityTest extends AppTest {

    @Test
    public void theBannerShowsOnlyWhileTheStoredFlagIsTrue() {
        prefs().putAds("true");
        View banner = banner(Robolectric.setupActivity(AboutUsActivity.class));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Advertisement", ((TextView) banner).getText().toString());

        prefs().putAds("false");
        View none = banner(Robolectric.setupActivity(AboutUsActivity.class));
        assertTrue(none == null || none.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLoggedInStartTakesTheFlagFromTheServer() {
        logIn(1, "1");
        server.setShowBannerAdd(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStarted(splash.get());
        splash.pause(); // stops the splash timer
        assertEquals("true", prefs().getAds());
        assertEquals(View.VISIBLE, banner(Robolectric.setupActivity(AboutUsActivity.class)).getVisibility());
    }

    private static View banner(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewWithTag("banner");
    }
}
