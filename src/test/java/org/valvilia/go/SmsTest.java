/*
 * Drives the drawer's short code entry into the SMS screen and sends a balance request with a PIN.
 * From that screen it then opens the registration form, fills a member number and today's date
 * from the date picker, and sends that too. After each confirmation dialog the test idles and
 * reads the last text recorded by Robolectric's ShadowSmsManager. Both requests are checked the
 * same way, by destination and body.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.SMSActivity;

/** Balance and PIN requests by SMS, from the drawer's short code dialog. */
public class SmsTest extends AppTest {

    /**
     * Only the most recent send is visible here, so each check must follow its own send and the
     * Phone.idle that lets it run.
     */
    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void balanceAndPinRequestsGoToTheShortCode() throws Exception {
        // Granted on the shadow application before the flow starts, so the send is not held back
        // for lack of SEND_SMS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Talk to us about your account");
        // The entry sits under the account contact row, so that row is tapped first.
        Phone.tapRow(drawer, "Short code *254#");
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Activity sms = Phone.next(main);
        assertTrue(sms instanceof SMSActivity);
        ((EditText) sms.findViewById(R.id.sms_pin)).setText("2468");
        sms.findViewById(R.id.sms_button).performClick();
        // The positive button of the latest dialog confirms the send; the message is read only
        // after idling.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("6773", lastSms().getDestinationAddress());
        assertEquals("bal 2468", lastSms().getText());

        sms.findViewById(R.id.register_sms_button).performClick();
        Activity register = Phone.next(sms);
        ((EditText) register.findViewById(R.id.register_sms_nssf_number)).setText("NS0005550123");
        register.findViewById(R.id.register_sms_date_text).performClick();
        Phone.idle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) register).getSupportFragmentManager()
                .findFragmentByTag("tag_date_picker_frag");
        // Done is pressed with nothing changed, so the field should get the picker's initial day,
        // expected below to be today.
        Phone.clickText(picker.getView(), "Done");
        Calendar today = Calendar.getInstance();
        // Built like the field's text: no leading zeros, and the month plus one because
        // Calendar.MONTH counts from 0, so day 5 with MONTH 2 starts "5/3/".
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        assertEquals(date, ((EditText) register.findViewById(R.id.register_sms_date_text)).getText().toString());
        register.findViewById(R.id.send_register_sms_request).performClick();
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("6773", lastSms().getDestinationAddress());
        // The registration body puts the member number and the date after a fixed word, each
        // separated by one space.
        assertEquals("NSSF NS0005550123 " + date, lastSms().getText());
    }
}
