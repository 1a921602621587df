/*
 * Tests the admin screen that sends a notification. open() logs in user 1 with type "1" and starts
 * the screen, label() reads the second button's text, and sent() asks the server through
 * notificationfilter for notifications with a given subject. The save button checks the subject,
 * then the description, setting a field error for the first one missing. Only when both are filled
 * does it send, clear both fields and leave the second button reading Back. That button reads
 * Clear and clears while a description is present, and otherwise closes the screen.
 */
package com.velnetec.rasnal.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AddNotificationTest extends AppTest {

    @Test
    public void checksBothFieldsThenSendsAndClears() throws Exception {
        AddNotification activity = open();
        EditText subject = activity.findViewById(R.id.edt_subject_add_notification);
        EditText description = activity.findViewById(R.id.edt_description_add_notification);

        activity.findViewById(R.id.linear_save_add_notification).performClick();
        // getError returns a CharSequence, hence String.valueOf; only the first missing field gets
        // an error.
        assertEquals("Please enter a subject", String.valueOf(subject.getError()));
        assertNull(description.getError());

        subject.setText("wt9 water supply");
        activity.findViewById(R.id.linear_save_add_notification).performClick();
        assertEquals("Please enter a description", String.valueOf(description.getError()));
        // Nothing reaches the server while the description is missing.
        assertTrue(sent("wt9 water supply").isEmpty());

        description.setText("No water on Sunday");
        activity.findViewById(R.id.linear_save_add_notification).performClick();
        waitForToast("Notification sent successfully");
        assertEquals("", subject.getText().toString());
        assertEquals("", description.getText().toString());
        assertEquals("Back", label(activity));
        List<NotificationModel> found = sent("wt9 water supply");
        assertEquals(1, found.size());
        assertEquals("No water on Sunday", found.get(0).getDescription());
        // The sender is stored as user 1, the user that open() logs in.
        assertEquals(1, found.get(0).getUserId());
    }

    @Test
    public void secondButtonClearsWhileThereIsADescriptionElseCloses() {
        AddNotification activity = open();
        EditText subject = activity.findViewById(R.id.edt_subject_add_notification);
        EditText description = activity.findViewById(R.id.edt_description_add_notification);

        subject.setText("Only a subject");
        // A subject alone keeps the label at Back; only text in the description turns it to Clear.
        assertEquals("Back", label(activity));
        description.setText("Some text");
        assertEquals("Clear", label(activity));
        activity.findViewById(R.id.linear_back_add_notification).performClick();
        assertEquals("", subject.getText().toString());
        assertEquals("", description.getText().toString());
        assertEquals("Back", label(activity));
        // Clearing keeps the screen open; only a press while the label reads Back closes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.linear_back_add_notification).performClick();
        assertTrue(activity.isFinishing());
    }

    private static AddNotification open() {
        logIn(1, "1");
        return Robolectric.setupActivity(AddNotification.class);
    }

    private static String label(AddNotification activity) {
        return ((TextView) activity.findViewById(R.id.txt)).getText().toString();
    }

    private static List<NotificationModel> sent(String subject) throws Exception {
        // Filters by subject only, with both dates empty and page 1, and returns the data list
        // from the response body.
        return ServiceGenerator.createAPI().notificationfilter(subject, "", "", 1,
                Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body().getData();
    }
}
