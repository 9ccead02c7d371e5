/*
 * Covers the payment screens reached from the drawer: the history with its search and employer
 * tab, a member's mobile money contribution with its local checks, and paying an employer schedule
 * by its TRN. open() logs a member in and taps drawer rows in order. rows() waits for an exact
 * item count, then lays the list out tall enough to read every row. Each payment goes through an
 * amount or prompt dialog to accept and ends on the history screen, where the new entry is
 * checked.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.MobileMoneyActivity;
import org.valvilia.go.activities.PaymentHistory;

/** Payments from the drawer: the history, a mobile money contribution, an employer schedule by TRN. */
public class PaymentsTest extends AppTest {

    /**
     * Returns the current AlertDialog's message text, after waiting for the dialog to show.
     */
    private static String message() {
        return ((TextView) MainScreenTest.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses a button on the current dialog, then idles so that whatever the click starts has
     * run.
     */
    private static void press(int button) {
        MainScreenTest.dialog().getButton(button).performClick();
        Phone.idle();
    }

    /**
     * Taps each drawer row in turn and returns the screen that the last tap starts.
     */
    private static Activity open(String member, String... rows) throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member(member));
        for (String row : rows) Phone.tapRow(main.findViewById(R.id.nav_list), row);
        return Phone.next(main);
    }

    /** Waits for the history's rows and answers what they show. */
    private static String rows(Activity history, int count) {
        RecyclerView list = history.findViewById(R.id.recycler_list);
        // The count must match exactly, so a filter that leaves stale items fails here instead of
        // passing on old text. The 20000-pixel height lays out every row, so none is missed.
        Phone.waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        return Phone.screen(history);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void historyShowsPaymentsAndSchedulesAndSearches() throws Exception {
        Activity history = open("NS0001234567", "Contributions", "Payment history");
        assertTrue(history instanceof PaymentHistory);
        String shown = rows(history, 2);
        // Passing shown as the assertion message prints the whole screen when the check fails.
        assertTrue(shown, shown.contains("UGX 50,000") && shown.contains("Paid") && shown.contains("UGX 20,000") && shown.contains("Pending"));

        // "50,0" matches the formatted 50,000 amount but not 20,000, so one row remains.
        type(history, R.id.search_edit, "50,0");
        assertFalse(rows(history, 1).contains("UGX 20,000"));

        // Clearing the search brings both rows back before button22 switches to the employer tab.
        type(history, R.id.search_edit, "");
        rows(history, 2);
        history.findViewById(R.id.button22).performClick();
        shown = rows(history, 1);
        assertTrue(shown, shown.contains("Employer Payments History") && shown.contains("PRN2611000123")
                && shown.contains("Lakeside Traders Ltd") && shown.contains("UGX 660,000"));
    }

    @Test
    public void emptyHistoryShowsItsEmptyState() throws Exception {
        Activity history = open("NS0005550123", "Contributions", "Payment history");
        TextView empty = history.findViewById(R.id.data_status);
        // For a member with no payments, the status view shows in place of rows.
        Phone.waitUntil("the empty state", empty::isShown);
        assertEquals("No payments found", empty.getText().toString());
    }

    @Test
    public void contributionByMobileMoneyIsRecordedPending() throws Exception {
        Activity pay = open("NS0009876543", "Mobile money");
        assertTrue(pay instanceof MobileMoneyActivity);
        // The number field comes filled with the logged-in member's number.
        assertEquals("NS0009876543", ((EditText) pay.findViewById(R.id.register_password_nssf_number)).getText().toString());
        View send = pay.findViewById(R.id.send_individual);

        // Sending is checked in three steps. 4000 is under the 5,000 minimum and is refused by
        // toast. The 070 number is refused for the chosen network. Only the 077 number with 25000
        // reaches the server.
        type(pay, R.id.mmoney_number, "0772000111");
        type(pay, R.id.mmoney_amount, "4000");
        assertTrue(send.isShown());
        send.performClick();
        assertEquals("Minimum amount is 5,000 UGX", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.mmoney_number, "0701555123");
        type(pay, R.id.mmoney_amount, "25000");
        send.performClick();
        assertEquals("Enter MTN Number Or Select Airtel", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.mmoney_number, "0772000111");
        type(pay, R.id.mmoney_amount, "25000");
        send.performClick();
        Phone.waitUntil("the prompt", () -> message().contains("prompted for your Mobile Money pin"));
        press(DialogInterface.BUTTON_POSITIVE);
        // After the prompt the app moves on to the history, which must show the new contribution
        // as pending.
        String shown = rows(Phone.next(pay), 1);
        assertTrue(shown, shown.contains("UGX 25,000") && shown.contains("Pending") && shown.contains("MTN Uganda"));
    }

    @Test
    public void employerScheduleIsPaidByItsTrn() throws Exception {
        Activity pay = open("NS0009876543", "Mobile money");
        // button22 switches this screen to the employer panel, and its fields are filled only
        // after the panel shows.
        pay.findViewById(R.id.button22).performClick();
        Phone.waitUntil("the employer panel", () -> pay.findViewById(R.id.employer_rel).isShown());
        type(pay, R.id.trn_val, "PRN2612000456");
        type(pay, R.id.mmoney_number_emp, "0772000111");
        pay.findViewById(R.id.send_employer).performClick();
        // The amount dialog must carry the schedule total the server holds for this TRN before the
        // payment is sent.
        Phone.waitUntil("the amount", () -> message().contains("amounting to UGX 405,000"));
        press(DialogInterface.BUTTON_POSITIVE);
        Phone.waitUntil("the prompt", () -> message().contains("prompted for your Mobile Money pin"));
        press(DialogInterface.BUTTON_POSITIVE);

        Activity history = Phone.next(pay);
        history.findViewById(R.id.button22).performClick();
        String shown = rows(history, 1);
        assertTrue(shown, shown.contains("PRN2612000456") && shown.contains("Eastgate Motors Ltd") && shown.contains("Paid"));

        // the TRN is used now
        pay.findViewById(R.id.send_employer).performClick();
        // The TRN field still holds the same reference, so sending again must bring the server's
        // refusal.
        Phone.waitUntil("the refusal", () -> message().contains("Invalid or Used TRN"));
    }
}
