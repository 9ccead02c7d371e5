/*
 * Exercises the company screen against the test server: listing the member's companies, searching
 * the register, and registering a found company. Registering texts a verification code to the
 * company's registered contact. The code is confirmed either by typing it into the screen's search
 * field, or by delivering the text as an SMS Retriever broadcast. In the broadcast case
 * HttpService is run by hand and a fresh company screen must list the company. Dialogs are read
 * through MainScreenTest.dialog and answered through click, which idles afterwards so the next
 * dialog or reply is in place before the test looks again. The last test checks that the business
 * registration form keeps its fields across recreation.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import java.util.Calendar;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.EmployerList;
import org.valvilia.go.activities.RegisterBusiness;
import org.valvilia.go.asynchtasks.HttpService;
import org.valvilia.go.server.EmployerRegistrationApi;

/** Company registration: the member's companies, search, register, confirm by code or SMS, business registration. */
public class EmployerRegistrationTest extends AppTest {

    /**
     * This is the exact text of the row offered once a company is chosen; tapping it goes on to
     * registration.
     */
    private static final String PROCEED = "A Verification Code will be sent to the Contact person who registered this Company with URSB\nProceed to register with NSSF";

    /** The company screen, as the payroll login's "Register Company" opens it. */
    private static EmployerList companies() throws Exception {
        // The screen is started with no extras, so the user is a guest unless the test logged in
        // first.
        return (EmployerList) Phone.start(new Intent(RuntimeEnvironment.getApplication(), EmployerList.class));
    }

    private static void waitFor(Activity screen, String text) {
        Phone.waitUntil(text, () -> {
            RecyclerView list = screen.findViewById(R.id.recycler_list);
            // The list is measured and laid out on every poll, 20000 pixels tall, so every row
            // gets bound and its text reaches Phone.screen, not only the rows a small window would
            // hold.
            list.measure(0, 0);
            list.layout(0, 0, 480, 20000);
            return Phone.screen(screen).contains(text);
        });
    }

    /** Searches the register by name and starts the registration of the company found. */
    private static void searchAndChoose(EmployerList screen, String part, String company) {
        // The search is only opened once the member's own companies have loaded and the progress
        // view is gone.
        Phone.waitUntil("the member's companies", () -> !screen.findViewById(R.id.progress).isShown());
        // The fab opens the search field, and sorting_btn runs the search.
        screen.findViewById(R.id.fab).performClick();
        ((EditText) screen.findViewById(R.id.find_edit)).setText(part);
        screen.findViewById(R.id.sorting_btn).performClick();
        // The wait expects the company name followed by a line reading literally "BRN: ...".
        waitFor(screen, company + "\nBRN: ...");
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        Phone.tapRow(list, company);
        Phone.tapRow(list, PROCEED);
        // The proceed row's dialog is confirmed to start the registration.
        click(DialogInterface.BUTTON_POSITIVE);
    }

    private static AlertDialog dialog() {
        return MainScreenTest.dialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling after each click lets posted work and pending replies run before the next dialog
        // is read.
        Phone.idle();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The code in the last text the stand-in sent to the company's contact. */
    private static String codeSentTo(String phone) {
        String text = EmployerRegistrationApi.lastTextTo(phone);
        // This takes the six characters right after the first colon, so the code must follow a
        // colon directly. A text with no colon gives indexOf -1, and the substring then starts at
        // index 0.
        return text.substring(text.indexOf(':') + 1, text.indexOf(':') + 7);
    }

    @Test
    public void memberSeesTheirRegisteredCompanies() throws Exception {
        MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        EmployerList screen = companies();
        // Once the second company is visible, the list has loaded. Each row is then compared as
        // name, employer number, BRN and status lines.
        waitFor(screen, "NILE BAKERY LTD");

        String shown = Phone.screen(screen);
        assertTrue(shown, shown.contains("LAKESIDE TRADERS LTD\nEM10004512\nBRN: 80020001234567\nRegistered"));
        assertTrue(shown, shown.contains("NILE BAKERY LTD\nEM10007788\nBRN: 80020003330001\nRegistered"));
    }

    @Test
    public void guestRegistersACompanyWithTheCodeSentToItsContact() throws Exception {
        EmployerList screen = companies();
        searchAndChoose(screen, "kitara", "KITARA HARDWARE LTD");

        // no contact name: asked again, nothing is sent
        AlertDialog contact = dialog();
        // The contact fields are still empty, so confirming is refused: a new dialog replaces this
        // one and no text reaches the contact.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(contact, dialog());
        assertNull(EmployerRegistrationApi.lastTextTo("0782765432"));

        // The fields have no ids here. The first EditText in the dialog is found, and its parent
        // layout is read by position as name, phone and email.
        LinearLayout fields = (LinearLayout) Phone.find(dialog().getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) fields.getChildAt(0)).setText("ROSE AKELLO");
        ((EditText) fields.getChildAt(1)).setText("0751222333");
        ((EditText) fields.getChildAt(2)).setText("rose@example.org");
        click(DialogInterface.BUTTON_POSITIVE);
        // The code goes to the company's registered contact, not to the phone just entered.
        Phone.waitUntil("the code sent", () -> message().contains("has been sent to 0782765432"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Once the notice closes, the same find_edit field takes the code.
        assertTrue(Phone.screen(screen).contains("VERIFY YOUR COMPANY"));

        String code = codeSentTo("0782765432");
        EditText codeField = screen.findViewById(R.id.find_edit);
        // The wrong code is chosen to differ in its first digit from the real one: 000000 when the
        // code starts with 9, else 999999. That makes the refusal certain.
        codeField.setText(code.startsWith("9") ? "000000" : "999999");
        // Entering the text alone triggers the check; no button is pressed.
        Phone.waitUntil("the refusal", () -> message().equals("The verification code is wrong"));
        click(DialogInterface.BUTTON_POSITIVE);

        codeField.setText(code);
        // With the right code, the row carries an employer number starting with EM.
        waitFor(screen, "KITARA HARDWARE LTD\nEM");
    }

    @Test
    public void companyRegisteredBeforeIsRefusedWithTheServersReason() throws Exception {
        MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        searchAndChoose(companies(), "lakeside", "LAKESIDE TRADERS LTD");

        // The refusal message is the server's own, and nothing is texted to the contact.
        Phone.waitUntil("the refusal", () -> message().equals("LAKESIDE TRADERS LTD is already registered with NSSF"));
        assertNull(EmployerRegistrationApi.lastTextTo("0712345678"));
    }

    @Test
    public void codeArrivingBySmsConfirmsTheRegistration() throws Exception {
        MainScreenTest.logIn(Phone.server().member("NS0009876543"));
        EmployerList screen = companies();
        searchAndChoose(screen, "hillside", "HILLSIDE CLINIC LTD");
        Phone.waitUntil("the code sent", () -> message().contains("has been sent to 0772000111"));
        click(DialogInterface.BUTTON_POSITIVE);

        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is built by hand with a success status and the exact text that was sent.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, EmployerRegistrationApi.lastTextTo("0772000111"));
        app.sendBroadcast(sms);
        Phone.idle();
        // Robolectric does not run started services. The receiver's recorded intent is handed to a
        // built HttpService, and one command is run.
        Robolectric.buildIntentService(HttpService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Intent[] opened = new Intent[1];
        // Started activities are drained until one targets the company screen, and others are
        // skipped. The array lets the lambda keep the match.
        Phone.waitUntil("the company screen", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(EmployerList.class.getName())) opened[0] = next;
            return opened[0] != null;
        });
        // The screen is started from outside an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A fresh company screen is started from the intent the service sent, to check the updated
        // list.
        Activity updated = Phone.start(opened[0]);
        waitFor(updated, "HILLSIDE CLINIC LTD\nEM");
        assertTrue(Phone.screen(updated).contains("Registered"));
    }

    @Test
    public void businessRegistrationKeepsWhatIsEntered() throws Exception {
        EmployerList screen = companies();
        screen.findViewById(R.id.fab).performClick();
        ((EditText) screen.findViewById(R.id.find_edit)).setText("bakery");
        screen.findViewById(R.id.sorting_btn).performClick();
        waitFor(screen, "NILE BAKERY LTD");
        // The found company is not chosen here. The Register button shows once results appear, and
        // it opens the business form.
        Phone.waitUntil("the Register button", () -> screen.findViewById(R.id.regBtn).isShown());
        screen.findViewById(R.id.regBtn).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterBusiness.class.getName(), started.getComponent().getClassName());
        // The form is built through a controller so that the same form can be recreated later.
        // setup runs create, start and resume.
        ActivityController<RegisterBusiness> controller = Robolectric.buildActivity(RegisterBusiness.class, started).setup();
        RegisterBusiness form = controller.get();
        ((EditText) form.findViewById(R.id.name_edt)).setText("NILE FRESH JUICES");
        ((EditText) form.findViewById(R.id.ursb_no)).setText("80020004440003");
        ((EditText) form.findViewById(R.id.phone_edt)).setText("0751444003");
        form.findViewById(R.id.date_edit_text).performClick();
        Phone.idle();
        // The date picker is a DialogFragment found by its tag. Done accepts the date it opens on,
        // taken to be today.
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tag_date_picker_frag");
        Phone.clickText(picker.getView(), "Done");
        Phone.idle();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The day and month are not zero-padded.
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        // Go is pressed before recreation. Only what the form holds afterwards is checked, not
        // what Go submitted.
        form.findViewById(R.id.go_btn).performClick();

        // recreate destroys the activity and rebuilds it from saved state, as on a configuration
        // change.
        form = controller.recreate().get();
        assertEquals("NILE FRESH JUICES", ((EditText) form.findViewById(R.id.name_edt)).getText().toString());
        assertEquals("80020004440003", ((EditText) form.findViewById(R.id.ursb_no)).getText().toString());
        assertEquals("0751444003", ((EditText) form.findViewById(R.id.phone_edt)).getText().toString());
        assertEquals(date, ((TextView) form.findViewById(R.id.date_edit_text)).getText().toString());
    }
}
