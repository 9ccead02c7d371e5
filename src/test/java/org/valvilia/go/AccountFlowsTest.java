/*
 * Drives the registration, contacts, SMS-code and fingerprint flows end to end against the local
 * server, then checks what the server or the app's preferences hold afterwards. Each test logs in
 * or starts from the splash, taps drawer rows, fills fields and answers dialogs. The dialog
 * helpers read ShadowDialog's latest dialog, so a step records the dialog on top before acting and
 * then waits for a newer one. Robolectric launches nothing by itself, so started activities,
 * results and services are fed back by hand through shadows, and Phone.next and Phone.start carry
 * control from one screen to the next.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.valvilia.go.activities.FingerPrintTouchActivity;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.RegisterMailActivity;
import org.valvilia.go.activities.RegisterMeActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.asynchtasks.HttpService;
import org.valvilia.go.server.Members;

/** Account flows beside the login: registration by NIN with its contacts, contacts after a failed login. */
public class AccountFlowsTest extends AppTest {

    /** The next dialog shown after the given one, once its message is there. */
    static AlertDialog dialogAfter(Dialog previous) {
        // Polls until a different dialog is on top and showing. Checking only isShowing would
        // return the old dialog again, and the instanceof test keeps the cast below from failing
        // on a plain Dialog.
        Phone.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog's standard message view. A dialog built without a message has no such view,
     * so this would throw.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Each registration attempt opens a fresh registration screen from the drawer row instead of
     * reusing the previous one.
     */
    private static Activity openRegistration(MainActivity main) throws Exception {
        Phone.tapRow(main.findViewById(R.id.nav_list), "Member Registration");
        Activity register = Phone.next(main);
        assertTrue(register instanceof RegisterMeActivity);
        return register;
    }

    @Test
    public void personRegistersByNinThenTheirContacts() throws Exception {
        // Camera and storage are granted up front so the scan button below is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0005550123"));

        // A typed NIN that the national register does not hold.
        Activity register = openRegistration(main);
        // Recording the latest dialog before typing lets dialogAfter tell the dialog the typed NIN
        // raises from any dialog already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.register_nin)).setText("CF00000000ZZ99");
        // No button is clicked before this wait, so the dialog comes from typing alone. Its
        // positive button sends the lookup.
        dialogAfter(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The argument is read while the clicked dialog is still the latest, so this waits for the
        // lookup's answer instead of returning that same dialog.
        AlertDialog notFound = dialogAfter(ShadowDialog.getLatestDialog());
        // The message is compared whole, including the trailing newline.
        assertEquals("No person is registered with NIN CF00000000ZZ99\n", message(notFound));
        notFound.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The card's back scanned: the person becomes a member and sees their new number.
        register = openRegistration(main);
        // The scan screen is never launched. Its request is taken from the shadow and answered by
        // hand with a SCAN_RESULT extra.
        register.findViewById(R.id.btnTakePicture).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(register).getNextStartedActivityForResult();
        before = ShadowDialog.getLatestDialog();
        shadowOf(register).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "IDUGA;CM90042500GH78;<<<"));
        AlertDialog update = dialogAfter(before);
        // After the scan, the server holds a member under the scanned NIN, and the screen must
        // show that member's name, birth date and id.
        Members.Member joseph = Phone.server().member("CM90042500GH78");
        assertTrue(Phone.screen(register), Phone.screen(register).contains("\nSsemanda Joseph Kato\nD.O.B: 04/25/1990\n"));
        assertEquals(joseph.id(), ((TextView) register.findViewById(R.id.nin_txt)).getText().toString());
        ImageView photo = register.findViewById(R.id.profile_pic);
        // Only a BitmapDrawable whose bitmap is 20 pixels wide ends the wait, so any other
        // drawable in the view keeps the test waiting.
        Phone.waitUntil("the photo", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 20);
        // Accepting the update dialog moves on to the contacts screen.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity contacts = Phone.next(register);
        assertTrue(contacts instanceof RegisterMailActivity);
        ((EditText) contacts.findViewById(R.id.register_mail_name)).setText("Joseph Kato Ssemanda");
        ((EditText) contacts.findViewById(R.id.register_mail_phone)).setText("0755123456");
        ((EditText) contacts.findViewById(R.id.register_mail_email)).setText("joseph.ssemanda@example.org");
        before = ShadowDialog.getLatestDialog();
        contacts.findViewById(R.id.register_mail_submit).performClick();
        // Submitting raises a confirmation. Its positive button sends the contacts, and the
        // server's answer comes in the dialog after it.
        dialogAfter(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Your contacts have been registered. Login codes will be sent to 0755123456 and joseph.ssemanda@example.org.",
                message(dialogAfter(ShadowDialog.getLatestDialog())));
        // The new phone number now resolves to the same member as the NIN, which shows the
        // contacts were attached to that member.
        assertEquals(joseph, Phone.server().member("0755123456"));
    }

    @Test
    public void failedLoginRegistersNewContactsTheMemberThenLogsInWith() throws Exception {
        Members.Member member = Phone.server().member("NS0004440077");
        // requestCode leaves the login screen waiting for a code.
        Activity login = MainScreenTest.requestCode(member);
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.password_edt)).setText("111111");
        // A wrong code raises a dialog whose negative button leads to registering new contacts
        // instead of retrying.
        dialogAfter(before).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Activity contacts = Phone.next(login);
        assertTrue(contacts instanceof RegisterMailActivity);
        ((EditText) contacts.findViewById(R.id.register_mail_name)).setText("Joseph Kato");
        ((EditText) contacts.findViewById(R.id.register_mail_nssf_number)).setText(member.id());
        ((EditText) contacts.findViewById(R.id.register_mail_phone)).setText("0784111222");
        ((EditText) contacts.findViewById(R.id.register_mail_email)).setText("j.kato@example.org");
        before = ShadowDialog.getLatestDialog();
        contacts.findViewById(R.id.register_mail_submit).performClick();
        dialogAfter(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Your contacts have been registered. Login codes will be sent to 0784111222 and j.kato@example.org.",
                message(dialogAfter(ShadowDialog.getLatestDialog())));
        // The phone lookup and the member's stored e-mail both change. A later login with this
        // member then stores the member's id in the app's preferences.
        assertEquals(member, Phone.server().member("0784111222"));
        assertEquals("j.kato@example.org", member.email());
        MainScreenTest.logIn(member);
        assertEquals(member.id(), MainActivity.getPrefs().getId());
    }

    @Test
    public void memberNinIsSentToTheLogin() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0009876543"));
        Activity register = openRegistration(main);
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.register_nin)).setText("CF85031400AB12");
        // This NIN already belongs to a member, so the lookup answers with that member's number
        // instead of offering registration.
        dialogAfter(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog exists = dialogAfter(ShadowDialog.getLatestDialog());
        assertTrue(message(exists), message(exists).contains("already registered to member NS0001234567"));
        // The positive button of that answer sends the person to the login screen.
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.next(register) instanceof LoginActivity);
    }

    @Test
    public void codeSmsLogsTheWaitingMemberIn() throws Exception {
        Members.Member member = Phone.server().member("NS0009876543");
        // From the splash, the app forwards to the login screen here.
        Activity login = Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.nssfno_edt)).setText(member.phone());
        login.findViewById(R.id.login_btn).performClick();
        // The code field is only shown after this confirmation, so the wait below follows it.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the code field", () -> login.findViewById(R.id.password_edt).isShown());

        // The SMS retriever hands the code SMS to the app's receiver, which starts the sync service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your secret code:" + member.loginCode() + "\nk3yHa5h"));
        // Idling delivers the broadcast. The receiver's service start is only recorded by
        // Robolectric, so it is read back and checked next.
        Phone.idle();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HttpService.class.getName(), sync.getComponent().getClassName());
        // The recorded intent is run through a built IntentService so the sync actually happens
        // inside the test.
        Robolectric.buildIntentService(HttpService.class, sync).create().startCommand(0, 1);

        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so a second call would return null.
        Intent[] next = new Intent[1];
        Phone.waitUntil("the main screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The recorded main screen is started by hand. Its subtitle must name the member the SMS
        // code logged in, and the login screen must be finishing.
        MainActivity main = (MainActivity) Phone.start(next[0]);
        assertEquals(member.name(), main.getSupportActionBar().getSubtitle().toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void fingerprintSetInTheDrawerUnlocksTheNextStart() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // A secure keyguard, detected hardware and one enrolled fingerprint make the device look
        // able to lock with a fingerprint.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        Phone.tapRow(main.findViewById(R.id.nav_list), "Settings");
        // Lock App is reached from the drawer after the Settings row has been tapped.
        Phone.tapRow(main.findViewById(R.id.nav_list), "Lock App");
        ListView methods = MainScreenTest.dialog().getListView();
        // Picks the second locking method. The next start opening FingerPrintTouchActivity shows
        // that choice took effect.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        main.finish();

        Activity lock = Phone.next(Phone.start(new Intent(app, Splash.class)));
        assertTrue(lock instanceof FingerPrintTouchActivity);
        // A failed touch must start nothing and leave the lock screen open. Only a success moves
        // on to the main screen and finishes the lock.
        sensor.authenticationFails();
        Phone.idle();
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(Phone.next(lock) instanceof MainActivity);
        assertTrue(lock.isFinishing());
    }
}
