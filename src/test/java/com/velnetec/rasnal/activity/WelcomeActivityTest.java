/*
 * Checks that the welcome screen's privacy policy link, new user button and existing user button
 * each start their own activity.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void eachChoiceOpensItsScreen() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);

        // getNextStartedActivity removes each intent as it reads it, so each assertion sees only
        // the start caused by the click just before it.
        activity.findViewById(R.id.txt_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_new_user).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_existing_user).performClick();
        assertEquals(ExistingUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
