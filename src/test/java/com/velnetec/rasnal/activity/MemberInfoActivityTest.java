/*
 * Opens MemberInfoActivity from an intent carrying a hand-built UserModel and a "From" code. It
 * checks the shown fields, the edit, mail and dial intents, and when a female member's mobile
 * number is masked. The cases show that From 10, or a logged-in user type of "1", reveals the
 * number. From 5 with type "3" hides it whatever the language setting. Helpers build the member,
 * start the activity with its full lifecycle, tap the number, and read a TextView's text.
 */
package com.velnetec.rasnal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnetec.rasnal.AppTest;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MemberInfoActivityTest extends AppTest {

    @Test
    public void showsTheMemberAndOffersEditMailAndDial() {
        logIn(5, "3");
        MemberInfoActivity info = open(member("Female"), 10);
        // The name line is last name, first name and middle name, in that order.
        assertEquals("Surname Kin Father", text(info, R.id.tvName));
        assertEquals("9200000401", text(info, R.id.tvMobile));
        assertEquals("B+", text(info, R.id.tvBloodGroup));
        // The model sets no education or occupation, so both views are gone.
        assertEquals(View.GONE, info.findViewById(R.id.tvEducation).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tvOcupation).getVisibility());

        info.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Kin", ((UserModel) edit.getSerializableExtra("usermodel")).getFirstName());
        // The "From" code is passed on unchanged to the edit screen.
        assertEquals(10, edit.getIntExtra("From", 0));

        info.findViewById(R.id.tvEmail).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The mail link carries the address, a fixed "Feedback" subject and an empty body.
        assertEquals("mailto:kin@example.com?subject=Feedback&body=", mail.getDataString());

        assertEquals("tel:9200000401", dial(info));
    }

    @Test
    public void femaleNumbersAreMaskedUnlessAdminOrOwnFamily() {
        logIn(5, "3");
        // With From 5 and user type "3", a female number is replaced by ten asterisks, and tapping
        // it starts no activity.
        MemberInfoActivity stranger = open(member("Female"), 5);
        assertEquals("**********", text(stranger, R.id.tvMobile));
        assertNull(dial(stranger));
        // A male member's number shows in the same case.
        assertEquals("9200000401", text(open(member("Male"), 5), R.id.tvMobile));

        // Language key 1 does not change the masking; the number stays hidden and undialable.
        prefs().setKeyLang(1);
        MemberInfoActivity gujarati = open(member("Female"), 5);
        assertEquals("**********", text(gujarati, R.id.tvMobile));
        assertNull(dial(gujarati));

        // Logging in again with user type "1" reveals the number and lets a tap dial it.
        logIn(5, "1");
        MemberInfoActivity admin = open(member("Female"), 5);
        assertEquals("9200000401", text(admin, R.id.tvMobile));
        assertEquals("tel:9200000401", dial(admin));
    }

    /**
     * Only the gender varies between calls. The id 400 and the other fields are fixed, and the
     * assertions above compare against them.
     */
    private static UserModel member(String gender) {
        UserModel member = new UserModel();
        member.setUserId(400);
        member.setFirstName("Kin");
        member.setMiddleName("Father");
        member.setLastName("Surname");
        member.setMobileNo("9200000401");
        member.setEmailId("kin@example.com");
        member.setGender(gender);
        member.setBloodGroup("B+");
        return member;
    }

    /**
     * Puts the model under "usermodel" and the code under "From", then runs create, start and
     * resume through setup.
     */
    private static MemberInfoActivity open(UserModel member, int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("usermodel", member).putExtra("From", from);
        return Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
    }

    /** Taps the number and returns the dialled number, if any; dialing asks for no permission. */
    private static String dial(MemberInfoActivity info) {
        info.findViewById(R.id.tvMobile).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // No started intent means the tap was refused, which callers check with assertNull.
        if (call == null) {
            return null;
        }
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        return call.getDataString();
    }

    private static String text(MemberInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
