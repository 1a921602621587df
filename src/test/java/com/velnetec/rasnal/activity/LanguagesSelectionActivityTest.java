/*
 * Checks two behaviours of LanguagesSelectionActivity. Saving a choice stores the language code
 * through LocaleManager, finishes the screen and restarts it with the new locale applied. Pressing
 * back asks for confirmation and closes the screen only on the positive button. The first test
 * switches to Gujarati and back again, so the stored language ends as "en".
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.utils.LocaleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LanguagesSelectionActivityTest extends AppTest {

    @Test
    public void savesTheChoiceRestartsAndShowsIt() {
        LanguagesSelectionActivity activity = Robolectric.setupActivity(LanguagesSelectionActivity.class);
        // English is the checked choice on a fresh start.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonEnglish)).isChecked());

        // Clicking a radio button only selects it; the set button is what stores the code,
        // finishes this instance and starts a new one.
        activity.findViewById(R.id.radioButtonGujarati).performClick();
        activity.findViewById(R.id.language_set).performClick();
        assertEquals("gu", LocaleManager.getLanguage(RuntimeEnvironment.getApplication()));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguagesSelectionActivity.class.getName(), restart.getComponent().getClassName());

        // Building from the restart intent stands in for the relaunch. The new instance must show
        // "gu" both as its checked button and as the first locale of its resources' configuration.
        LanguagesSelectionActivity again = Robolectric.buildActivity(LanguagesSelectionActivity.class, restart).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonGujarati)).isChecked());
        assertEquals("gu", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Switching back the same way leaves "en" stored, so the locale does not carry into later
        // tests.
        again.findViewById(R.id.radioButtonEnglish).performClick();
        again.findViewById(R.id.language_set).performClick();
        assertEquals("en", LocaleManager.getLanguage(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backAsksAndOnlyYesCloses() {
        LanguagesSelectionActivity activity = Robolectric.setupActivity(LanguagesSelectionActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog. Idling the main looper runs any posted
        // work before the finishing check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A second back press shows a fresh dialog, and its positive button is the one that
        // finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
