/*
 * Opens the standing orders list from the drawer for a logged-in member and checks it row by row,
 * reading each row back as amount, repeat and state. The helpers chain: open logs in and waits
 * through shown, while row and toggle both go through laidOut so every read sees freshly attached
 * children. toggle polls row inside waitUntil until the state text changes. The last test fills
 * the add form and is first refused on a missing amount. It then confirms with the one-time code
 * the server recorded, after first trying a wrong one.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.AddStandingOrderActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.ManageStandingOrders;
import org.valvilia.go.server.Members;

/** Standing orders from the drawer: the member's list, disabling and activating, a new order. */
public class StandingOrdersTest extends AppTest {

    /**
     * Logs the member in, taps the drawer's Standing orders row, and returns the next screen once
     * its loading indicator has gone.
     */
    private static ManageStandingOrders open(Members.Member member) throws Exception {
        MainActivity main = MainScreenTest.logIn(member);
        Phone.tapRow(main.findViewById(R.id.nav_list), "Standing orders");
        return shown((ManageStandingOrders) Phone.next(main));
    }

    /** Waits for the list screen's reply to be shown. */
    private static ManageStandingOrders shown(ManageStandingOrders list) {
        // Reading rows while the progress view is still visible could find the list not yet
        // filled.
        Phone.waitUntil("the orders", () -> list.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return list;
    }

    /**
     * The list is measured and laid out by hand at 480 by 20000 pixels, tall enough that every row
     * becomes an attached child and getChildAt reaches all of them, not just a first screenful.
     */
    private static RecyclerView laidOut(ManageStandingOrders list) {
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        // Idling first lets pending adapter updates land before the layout pass.
        Phone.idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        return rows;
    }

    /** The texts of the order's row: amount, repeat and state. */
    private static String row(ManageStandingOrders list, String title) {
        RecyclerView rows = laidOut(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            TextView t = r.findViewById(R.id.title);
            // Children without a title view are passed over by the null check.
            if (t != null && t.getText().toString().equals(title))
                return ((TextView) r.findViewById(R.id.lastpaid)).getText() + " | " + ((TextView) r.findViewById(R.id.repeatTxt)).getText()
                        + " | " + ((TextView) r.findViewById(R.id.status_txt)).getText();
        }
        // A missing row gives a readable string instead of null, so a failed assertEquals names
        // the absent title, and the search check can expect this string.
        return "no row " + title;
    }

    /** Opens the order's details and confirms its button (Disable or Activate). */
    private static void toggle(ManageStandingOrders list, String title, int button, String expected) {
        // Tapping the row opens its details; the list is laid out again so the button just
        // revealed is attached.
        Phone.tapRow(laidOut(list), title);
        RecyclerView rows = laidOut(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View b = rows.getChildAt(i).findViewById(button);
            // Only a button that isShown is clicked, so hidden copies in other rows are skipped.
            if (b != null && b.isShown()) b.performClick();
        }
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The state text is polled until it ends with the expected word, e.g. "... | disabled",
        // since the change shows only after the reply.
        Phone.waitUntil(expected, () -> row(list, title).endsWith(expected));
    }

    @Test
    public void listsTheMembersOrdersWithTheirState() throws Exception {
        ManageStandingOrders list = open(Phone.server().member("NS0001234567"));
        assertEquals("100,000 | Repeat: Monthly | active", row(list, "Mobile money 0772123456"));
        assertEquals("250,000 | Repeat: Quarterly | disabled", row(list, "Bank account 9030012345678"));
        assertEquals("2", ((TextView) list.findViewById(R.id.numberValueTxt)).getText().toString());
        // the search keeps the orders whose texts hold the words
        ((EditText) list.findViewById(R.id.search_edit)).setText("quarterly");
        assertEquals("no row Mobile money 0772123456", row(list, "Mobile money 0772123456"));
        assertEquals("250,000 | Repeat: Quarterly | disabled", row(list, "Bank account 9030012345678"));
    }

    @Test
    public void disablesAnActiveOrderAndActivatesItAgain() throws Exception {
        ManageStandingOrders list = open(Phone.server().member("NS0001234567"));
        toggle(list, "Mobile money 0772123456", R.id.disableButton, "disabled");
        // Toggling back checks that activation works on the order the first toggle just disabled.
        toggle(list, "Mobile money 0772123456", R.id.activateButton, "active");
    }

    @Test
    public void newOrderIsConfirmedWithTheCodeSent() throws Exception {
        Members.Member member = Phone.server().member("NS0005550123");
        ManageStandingOrders list = open(member);
        list.findViewById(R.id.fab).performClick();
        AddStandingOrderActivity form = (AddStandingOrderActivity) Phone.next(list);
        // Submit is waited on until enabled, which the label ties to the frequencies having
        // loaded, before any field is filled.
        Phone.waitUntil("the frequencies", () -> form.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) form.findViewById(R.id.from_edt)).setText("2027-01-01");
        ((EditText) form.findViewById(R.id.bank_edt)).setText(member.phone());
        // With no amount set, submit is refused by a dialog; it is cancelled but kept in refused
        // so later answers can be told apart from it.
        form.findViewById(R.id.submit_btn).performClick();
        AlertDialog refused = MainScreenTest.dialog();
        assertEquals("Enter an amount greater than 0",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.cancel();

        ((EditText) form.findViewById(R.id.account_edt)).setText("50000");
        form.findViewById(R.id.submit_btn).performClick();
        Activity keypad = Phone.next(form);
        String ref = keypad.getIntent().getStringExtra(APP._instance.adfad()[35]);
        // The reference comes from the keypad's intent, and the prompt must name both the member's
        // phone and that reference.
        assertTrue(Phone.screen(keypad).contains("Enter the code sent to " + member.phone() + " to confirm standing order " + ref));
        String code = Phone.server().members().otps().codeOf(member.id(), "new_order:" + ref);
        // The wrong code is chosen to differ from the real one: 000000, unless that is the real
        // code, then 111111.
        OtpTest.press(keypad, code.equals("000000") ? "111111" : "000000");
        // The wrong-code message carries a trailing newline, which the comparison includes.
        assertEquals("The code is wrong\n", OtpTest.answer(refused));
        android.app.Dialog wrong = ShadowDialog.getLatestDialog();
        // The error dialog is dismissed so the keypad can take the right code; it then serves as
        // the earlier dialog for the next answer.
        wrong.dismiss();
        OtpTest.press(keypad, code);
        assertEquals("Your Standing Order was successful. Continue enjoying FUNDXGO.", OtpTest.answer(wrong));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // After the success dialog's OK the app goes on to a fresh list screen. That screen is
        // waited on before reading, and the new order shows Monthly even though no frequency was
        // picked.
        ManageStandingOrders after = shown((ManageStandingOrders) Phone.next(keypad));
        assertEquals("50,000 | Repeat: Monthly | active", row(after, "Mobile money " + member.phone()));
    }
}
