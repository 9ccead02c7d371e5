/*
 * Holds the login path that other tests reuse: Splash to the login screen, the phone number in,
 * the code the server sent back, then the main screen. dialog() is the shared way to reach the
 * AlertDialog the app showed last. The one test checks that the logged-in member's name and id
 * reach the action bar and the stored preferences.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.server.Members;

/** The main screen, reached as a member reaches it: from the launcher through the login. */
public class MainScreenTest extends AppTest {

    /**
     * Waits until the most recent dialog is an androidx AlertDialog that is showing, so a
     * dismissed dialog or a framework dialog is never returned. Callers then read its message or
     * press its buttons.
     */
    static AlertDialog dialog() {
        Phone.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the login from the launcher and has the server send a code to the member's phone. */
    static Activity requestCode(Members.Member member) throws Exception {
        Activity login = Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.nssfno_edt)).setText(member.phone());
        login.findViewById(R.id.login_btn).performClick();
        // The positive button confirms sending the code, and the code field shows only once the
        // server has answered.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText code = login.findViewById(R.id.password_edt);
        Phone.waitUntil("the code field", () -> code.isShown());
        return login;
    }

    /** Logs in through the login screen with the member's phone and the code the server sent. */
    static MainActivity logIn(Members.Member member) throws Exception {
        Activity login = requestCode(member);
        ((EditText) login.findViewById(R.id.password_edt)).setText(member.loginCode());
        // No button is pressed after the code is filled in: the login moves on by itself, and
        // Phone.next collects the MainActivity it starts.
        return (MainActivity) Phone.next(login);
    }

    @Test
    public void memberLogsInAndSeesTheirMainScreen() throws Exception {
        Members.Member member = Phone.server().member("NS0001234567");
        MainActivity main = logIn(member);

        assertEquals(member.name(), main.getSupportActionBar().getSubtitle().toString());
        // The stored id is read through MainActivity's static getPrefs.
        assertEquals(member.id(), MainActivity.getPrefs().getId());
    }
}
