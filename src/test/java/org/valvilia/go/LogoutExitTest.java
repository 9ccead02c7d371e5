/*
 * Covers the two ways off the main screen. The drawer's logout clears the stored member id, so the
 * next launch goes to login. The back key shows a confirmation dialog before the activity
 * finishes.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.util.AppPreferences;

/** Leaving the main screen: logout ends the session, exit asks first. */
public class LogoutExitTest extends AppTest {

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        Phone.tapRow(main.findViewById(R.id.nav_list), main.getString(R.string.menu_logout));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();

        assertTrue(main.isFinishing());
        // Logout is expected to leave the stored id empty, and that empty id is what sends the
        // next Splash start to LoginActivity.
        assertEquals("", new AppPreferences(main).getId());
        assertTrue(Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)))
                instanceof LoginActivity);
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        // Back alone must not finish the activity; it only shows the dialog.
        main.onBackPressed();
        AlertDialog ask = MainScreenTest.dialog();
        assertTrue(!main.isFinishing());
        // In this dialog it is the negative button that closes the app.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(main.isFinishing());
    }
}
