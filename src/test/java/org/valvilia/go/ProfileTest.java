/*
 * End-to-end tests of the profile screens against the local server, all reached by logging in and
 * going through the drawer. Edits that need a code follow a fixed order. confirmAndWaitForOtp
 * clicks the confirmation and captures the OTP intent. enterCode then starts the keypad, types the
 * server's code for that member and action, and dismisses the success dialog. It follows the app
 * back to a profile whose refresh has finished. The helpers are static and package-visible so
 * other tests can reuse them. Several tests edit the same server member, NS0005550123.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.EmploymentHistory;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.NINUpdateActivity;
import org.valvilia.go.activities.RegisterMailActivity;
import org.valvilia.go.activities.UserProfileActivity;
import org.valvilia.go.server.Members;

/** The member's profile, opened from the drawer: details, dependants, employers, NIN and contacts. */
public class ProfileTest extends AppTest {

    /** Logs in and opens "Update profile" from the drawer; waits for the refresh from the server. */
    static UserProfileActivity openProfile(Members.Member member) throws Exception {
        // The drawer's groups start collapsed. Tapping the "Profile Update" group first makes its
        // "Update profile" row available to the second tapRow.
        MainActivity main = MainScreenTest.logIn(member);
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Profile Update");
        Phone.tapRow(drawer, "Update profile");
        UserProfileActivity profile = (UserProfileActivity) Phone.next(main);
        // The progress view turning GONE marks the server refresh as done. Checks made before that
        // would see only the data stored at login.
        Phone.waitUntil("the profile refresh", () -> profile.findViewById(R.id.profile_progress).getVisibility() == View.GONE);
        return profile;
    }

    /**
     * Sets the text directly, with no key events. Text watchers still run, as they do for any
     * setText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks an item of the chooser shown (an AndroidX or a framework AlertDialog). */
    static void choose(String item) {
        // The chooser is shown through the looper, so the test waits for it instead of reading it
        // straight away.
        Phone.waitUntil("a chooser", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list view accessor differs between the AndroidX and the framework AlertDialog, hence
        // the branch on the dialog's class.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by their string form. An example is "Samuel Wafula~1994-02-11", a
            // spouse entry shown as name~birth date.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                // A null view is passed and the position doubles as the row id. The idle below
                // then delivers the resulting handler work.
                list.performItemClick(null, i, i);
                Phone.idle();
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    /** Confirms the dialog and waits for the OTP screen the server's reply opens. */
    static Intent confirmAndWaitForOtp(Activity screen, String button) {
        AlertDialog dialog = MainScreenTest.dialog();
        // The button label is checked before clicking, so a different dialog fails here instead of
        // as an OTP timeout.
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] otp = new Intent[1];
        Phone.waitUntil("the OTP screen", () -> (otp[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The screen is checked by class name, and the intent is returned unstarted so a caller
        // can start it more than once.
        assertEquals("org.valvilia.go.activities.OTPActivity", otp[0].getComponent().getClassName());
        return otp[0];
    }

    /** On the OTP screen, enters the code the server sent for the action; success opens the profile again. */
    static UserProfileActivity enterCode(Intent otp, Members.Member member, String action) throws Exception {
        Activity keypad = Phone.start(otp);
        // This is the dialog showing before the code is typed. OtpTest.answer is given it together
        // with the keypad's reply.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The code comes from the server's store, keyed by member id and action. The action must
        // be the same string the app sent: "spouse", "child", "employer" or "nin".
        OtpTest.press(keypad, Phone.server().members().otps().codeOf(member.id(), action));
        assertEquals("Your update was successful. Continue enjoying FundPortal.", OtpTest.answer(before));
        // Clicking OK on the success dialog makes the keypad start the profile again. The idle
        // delivers that click first.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        UserProfileActivity profile = (UserProfileActivity) Phone.next(keypad);
        Phone.waitUntil("the profile refresh", () -> profile.findViewById(R.id.profile_progress).getVisibility() == View.GONE);
        return profile;
    }

    @Test
    public void profileShowsTheMembersDetailsFromTheServer() throws Exception {
        Members.Member member = Phone.server().member("NS0001234567");
        UserProfileActivity profile = openProfile(member);
        String screen = Phone.screen(profile);
        // The name and the other details below come from the server's record for this member.
        assertTrue(screen, screen.contains(member.name()));
        // the NIN comes only with the refresh (the login does not store it)
        assertTrue(screen, screen.contains("NIN: " + member.nin()));
        assertTrue(screen, screen.contains("Spouses: Daniel Mugisha"));
        assertTrue(screen, screen.contains("Children: Brian Mugisha"));
        assertTrue(screen, screen.contains("Employer: " + member.employer()));
    }

    @Test
    public void spouseAndChildAreAddedWithTheCodeAndAWrongCodeIsRefused() throws Exception {
        Members.Member member = Phone.server().member("NS0005550123");
        UserProfileActivity profile = openProfile(member);
        profile.findViewById(R.id.profile_add_dependant).performClick();
        // Choosing "Spouse" reveals the spouse fields. add_spouse_row then opens a second chooser
        // listing the entered spouses.
        choose("Spouse");
        type(profile, R.id.spouse_name, "Samuel Wafula");
        type(profile, R.id.spouse_dob, "1994-02-11");
        profile.findViewById(R.id.add_spouse_row).performClick();
        choose("Samuel Wafula~1994-02-11");
        profile = enterCode(confirmAndWaitForOtp(profile, "SEND CODE"), member, "spouse");
        assertTrue(Phone.screen(profile).contains("Spouses: Samuel Wafula"));

        profile.findViewById(R.id.profile_add_dependant).performClick();
        choose("Child");
        type(profile, R.id.child_name, "Ruth Auma");
        type(profile, R.id.child_dob, "2019-05-01");
        profile.findViewById(R.id.add_child_row).performClick();
        Intent otp = confirmAndWaitForOtp(profile, "SEND CODE");
        // The OTP intent names its action in the extra under adfad()[38]. The same string selects
        // the server's code.
        assertEquals("child", otp.getStringExtra(APP._instance.adfad()[38]));
        Activity keypad = Phone.start(otp);
        String code = Phone.server().members().otps().codeOf(member.id(), "child");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The test picks a code that is certainly wrong: "000000", or "111111" when the real code
        // happens to be "000000".
        OtpTest.press(keypad, code.equals("000000") ? "111111" : "000000");
        assertEquals("The code is wrong\n", OtpTest.answer(before));
        // The same OTP intent starts a fresh keypad, this time with the right code.
        profile = enterCode(otp, member, "child");
        assertTrue(Phone.screen(profile).contains("Children: Ruth Auma"));
    }

    @Test
    public void employerIsAddedWithTheCode() throws Exception {
        Members.Member member = Phone.server().member("NS0005550123");
        UserProfileActivity profile = openProfile(member);
        profile.findViewById(R.id.profile_employment).performClick();
        EmploymentHistory history = (EmploymentHistory) Phone.next(profile);
        type(history, R.id.company_name, "Mbale Pharmacy");
        type(history, R.id.start_date, "2018-01-01");
        type(history, R.id.end_date, "2019-12-31");
        // The company is added to the list and then submitted. This confirmation's button reads
        // SUBMIT rather than SEND CODE.
        history.findViewById(R.id.add_company).performClick();
        history.findViewById(R.id.submit_companies).performClick();
        profile = enterCode(confirmAndWaitForOtp(history, "SUBMIT"), member, "employer");
        profile.findViewById(R.id.profile_employment).performClick();
        EmploymentHistory again = (EmploymentHistory) Phone.next(profile);
        RecyclerView list = again.findViewById(R.id.recycler_view);
        // The list is laid out again inside the wait, so rows bound after the server replies
        // become child views that screen can read.
        Phone.waitUntil("the other companies", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 20000);
            return Phone.screen(again).contains("OTHER COMPANIES:");
        });
        assertTrue(Phone.screen(again).contains("Mbale Pharmacy"));
    }

    @Test
    public void typedNinIsAddedWithTheCode() throws Exception {
        Members.Member member = Phone.server().member("NS0004440077");
        UserProfileActivity profile = openProfile(member);
        profile.findViewById(R.id.profile_update).performClick();
        choose("National ID (NIN)");
        // another member's NIN is refused by the server
        type(profile, R.id.nin_edit, "CF85031400AB12");
        profile.findViewById(R.id.nin_submit).performClick();
        // The first dialog asks for confirmation. Its positive button sends the NIN to the server.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the refusal", () -> ((TextView) MainScreenTest.dialog().findViewById(android.R.id.message))
                .getText().toString().startsWith("This NIN is registered to another member"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the card's barcode fills the NIN and asks to confirm; the member cancels, then sends it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.nin_scan).performClick();
        // The scanner's intent is captured and answered with a result, as a scanner app would do.
        // The test expects the middle of the three ';'-separated fields to become the NIN.
        Intent scanner = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "IDUGA;CM90041800JK77;KATO"));
        AlertDialog confirm = MainScreenTest.dialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("NIN: CM90041800JK77"));
        // Cancelling leaves the scanned NIN in the field, and nin_submit then sends it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        profile.findViewById(R.id.nin_submit).performClick();
        Intent otp = confirmAndWaitForOtp(profile, "SEND CODE");
        // The action extra holds the same key under which the NIN itself travels.
        assertEquals(APP._instance.adfad()[6], otp.getStringExtra(APP._instance.adfad()[38]));
        assertEquals("CM90041800JK77", otp.getStringExtra(APP._instance.adfad()[6]));
        profile = enterCode(otp, member, "nin");
        assertTrue(Phone.screen(profile).contains("NIN: CM90041800JK77"));
    }

    /**
     * Reads the message of the dialog currently shown, as the waits below poll it.
     */
    static String message() {
        return ((TextView) MainScreenTest.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void contactsAreSavedFromTheProfileAndTheDrawersNinLookupFindsTheMember() throws Exception {
        Members.Member member = Phone.server().member("NS0005550123");
        UserProfileActivity profile = openProfile(member);
        // with a NIN on record the update goes straight to the contacts
        profile.findViewById(R.id.profile_update).performClick();
        // This member already has a NIN on record, so the update screen here is the contacts
        // screen.
        Activity contacts = Phone.next(profile);
        assertTrue(contacts instanceof RegisterMailActivity);
        // The phone field is filled in beforehand with the member's number from the server.
        assertEquals(member.phone(), ((EditText) contacts.findViewById(R.id.register_mail_phone)).getText().toString());
        type(contacts, R.id.register_mail_email, "grace.auma@clinic.example.org");
        contacts.findViewById(R.id.register_mail_submit).performClick();
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the reply", () -> message().startsWith("Your contacts have been registered"));

        // The main screen is reached through its static instance, since the profile and contact
        // screens were opened from it.
        MainActivity main = MainActivity.instance;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.tapRow(main.findViewById(R.id.nav_list), "Update NIN");
        Activity lookup = Phone.next(main);
        assertTrue(lookup instanceof NINUpdateActivity);
        // The typed NIN belongs to NS0001234567, so the lookup must report that member.
        type(lookup, R.id.register_nin, Phone.server().member("NS0001234567").nin());
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the lookup", () -> message().contains("is already registered to member NS0001234567"));
    }
}
