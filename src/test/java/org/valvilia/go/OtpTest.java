/*
 * Tests the OTP keypad with a pending change issued directly on the local server, which returns
 * the code and runs a callback once the change is confirmed. An AtomicBoolean records whether that
 * callback ran. answer() tells a new reply dialog from an older one by identity. That lets the
 * test walk through a refused code, a correction with the clear key, and the accepted code.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.server.Members;

/** The OTP keypad: the code the server sent confirms the member's pending change. */
public class OtpTest extends AppTest {

    /**
     * Same lookup as the lock screen: each digit's button is found by the resource name "btn" plus
     * the digit.
     */
    static void press(Activity keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = keypad.getResources().getIdentifier("btn" + digit, "id", keypad.getPackageName());
            keypad.findViewById(id).performClick();
        }
    }

    /**
     * Returns the message of the first AlertDialog shown after previous. Passing the dialog that
     * was showing before the keypresses keeps an old reply from being read again.
     */
    static String answer(android.app.Dialog previous) {
        Phone.waitUntil("the reply", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rightCodeConfirmsTheChangeAndWrongOneIsRefused() throws Exception {
        Members.Member member = Phone.server().member("NS0009876543");
        MainActivity main = MainScreenTest.logIn(member);
        // Held in an AtomicBoolean so the lambda can set it; it stays false until the server
        // applies the change.
        AtomicBoolean applied = new AtomicBoolean();
        // What the employment screen's request does on the server: a pending change and its code.
        String code = Phone.server().members().otps().issue(member.id(), "employer", () -> applied.set(true));
        // The keypad is started by class name, with "employer" and the prompt as extras, and the
        // prompt must show on its screen.
        Intent intent = new Intent().setClassName(main, "org.valvilia.go.activities.OTPActivity");
        intent.putExtra(APP._instance.adfad()[38], "employer");
        intent.putExtra("msg", "Enter the code sent to your phone");
        Activity keypad = Phone.start(intent);
        assertTrue(Phone.screen(keypad).contains("Enter the code sent to your phone"));

        // Picks a six-digit code sure to differ from the issued one: "000000", unless that is the
        // real code, in which case "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        press(keypad, wrong);
        assertEquals("The code is wrong\n", answer(before));
        // A refused code must not run the server's callback.
        assertFalse(applied.get());

        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five digits, then clear. Clear drops the last digit, so dot_4 still shows the fourth
        // digit and dot_5 is empty. With a code of 482613, the entry 48261 becomes 4826 and dot_4
        // shows 6. The digits from index 4 on then complete the code.
        press(keypad, code.substring(0, 5));
        keypad.findViewById(R.id.btn_clear).performClick();
        assertEquals(code.charAt(3) + "", ((TextView) keypad.findViewById(R.id.dot_4)).getText().toString());
        assertEquals("", ((TextView) keypad.findViewById(R.id.dot_5)).getText().toString());
        press(keypad, code.substring(4));
        // answer(refused) waits past the refusal dialog for the success reply.
        assertEquals("Your update was successful. Continue enjoying FundPortal.", answer(refused));
        assertTrue(applied.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Accepting the success dialog leads to the profile screen.
        assertEquals("org.valvilia.go.activities.UserProfileActivity",
                shadowOf(keypad).getNextStartedActivity().getComponent().getClassName());
    }
}
