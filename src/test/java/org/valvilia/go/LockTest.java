/*
 * Sets a PIN lock from the drawer's settings, then checks that the next launch stops at the lock
 * screen until that PIN is keyed. The keypad is driven by looking up each digit button by its
 * resource name.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.valvilia.go.activities.LockActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.Splash;

/** Locking the app with a PIN from the drawer, and unlocking it at the next start. */
public class LockTest extends AppTest {

    /**
     * Maps each digit to the button whose id is named "btn" plus that digit, through
     * getIdentifier, and clicks it.
     */
    private static void press(Activity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = lock.getResources().getIdentifier("btn" + digit, "id", lock.getPackageName());
            lock.findViewById(id).performClick();
        }
    }

    @Test
    public void pinSetInTheDrawerLocksTheNextStart() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0005550123"));
        Phone.tapRow(main.findViewById(R.id.nav_list), "Settings");
        Phone.tapRow(main.findViewById(R.id.nav_list), "Lock App");
        ListView methods = MainScreenTest.dialog().getListView();
        // Index 0 of the lock-method list is the choice that asks for a PIN in the next dialog.
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        AlertDialog pinDialog = MainScreenTest.dialog();
        Phone.find(pinDialog.getWindow().getDecorView(), EditText.class).setText("4826");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the main screen makes the next Splash start behave as a fresh launch.
        main.finish();

        Activity lock = Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)));
        assertTrue(lock instanceof LockActivity);
        press(lock, "1111");
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        // The right PIN is pressed in two calls, so the digits must build up across presses. This
        // matches only if the wrong attempt left the entry empty.
        press(lock, "4");
        press(lock, "826");
        assertTrue(Phone.next(lock) instanceof MainActivity);
    }
}
