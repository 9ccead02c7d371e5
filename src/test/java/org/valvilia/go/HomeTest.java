/*
 * Logs members in through MainScreenTest and checks the home page against their records on the
 * test server. It covers the balance and retirement analysis, the voluntary contribution offer
 * with its enrolment form, and the first-run guide. Shown values are read as text from views and
 * compared with the member's record, the server's stored plan, or the preferences the page writes.
 * Waits let the asynchronous replies arrive before anything is read.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import org.junit.Test;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.server.Members;
import org.valvilia.go.util.AppPreferences;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** The home page: its analysis rows, the voluntary enrolment it offers, and its first-run guide. */
public class HomeTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String popupMessage() {
        TextView message = MainScreenTest.dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void homeShowsBalanceAndTheServersAnalysis() throws Exception {
        Members.Member member = Phone.server().member("NS0001234567");
        MainActivity main = MainScreenTest.logIn(member);
        // A non-empty exit age is taken as the sign that the analysis has arrived.
        Phone.waitUntil("the analysis", () -> text(main, R.id.exit_age_val).length() > 0);

        // The balance is compared in the app's own thousands format once the currency prefix is
        // removed.
        assertEquals(AppUtils.formatThousands(member.balance()), text(main, R.id.acc_bal).replace("UGX ", "").trim());
        int birthYear = Integer.parseInt(member.s("date_of_birth").substring(0, 4));
        // The stored exit age is read as years left. For a member born in year B, this year plus
        // it must land within one year of B + 60, allowing for whether the birthday has passed.
        int exitYear = Calendar.getInstance().get(Calendar.YEAR) + Integer.parseInt(new AppPreferences(main).getExitAge());
        assertEquals("Age 60yrs (" + exitYear + ")", text(main, R.id.exit_age_val));
        assertTrue(exitYear + " " + birthYear, Math.abs(exitYear - (birthYear + 60)) <= 1);
        // Growth may be negative and is only checked to be a decimal percentage. The projection
        // may or may not carry the currency prefix.
        assertTrue(text(main, R.id.growth_val), text(main, R.id.growth_val).matches("-?[0-9.]+%"));
        assertTrue(text(main, R.id.projected_amount).matches("(UGX )?[0-9,.]+"));
    }

    @Test
    public void eligibleMemberEnrolsForVoluntaryContributions() throws Exception {
        Members.Member member = Phone.server().member("NS0009876543");
        MainActivity main = MainScreenTest.logIn(member);
        // This member gets an eligibility popup at login, and accepting it opens the enrolment
        // sheet.
        Phone.waitUntil("the good news", () -> popupMessage().contains("ELIGIBLE"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner source = main.findViewById(R.id.source_spinner);
        Phone.waitUntil("the choices", () -> !main.findViewById(R.id.bottom_sheet_progress).isShown());

        // no amount: the server refuses and the member is told why
        source.setSelection(1);
        ((Spinner) main.findViewById(R.id.frequency_spinner)).setSelection(1);
        main.findViewById(R.id.submit_btn).performClick();
        // Submitting shows a confirmation, and its positive button sends the request.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal is recognised by its button text, and the server must have stored no plan.
        Phone.waitUntil("the refusal", () -> MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("No worries"));
        assertNull(Phone.server().voluntaryOf(member.id()));

        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // The sheet is reopened through the page's registervoluntary action before the second
        // attempt.
        main.performAction("registervoluntary");
        Phone.waitUntil("the choices", () -> !main.findViewById(R.id.bottom_sheet_progress).isShown());
        source.setSelection(1);
        ((Spinner) main.findViewById(R.id.frequency_spinner)).setSelection(1);
        ((EditText) main.findViewById(R.id.amount_field)).setText("50000");
        main.findViewById(R.id.submit_btn).performClick();
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the enrolment", () -> popupMessage().contains("enrolled for voluntary"));

        Members.Voluntary plan = Phone.server().voluntaryOf(member.id());
        assertNotNull(plan);
        // The amount is compared as a floating value with zero tolerance.
        assertEquals(50000, plan.amount, 0);
    }

    @Test
    public void guideShowsOnFirstRunAndIsDismissed() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0005550123"));
        // The guide has no id here, so it is searched for in the whole window tree.
        Phone.waitUntil("the guide", () -> Phone.find(main.getWindow().getDecorView(), GuideView.class) != null);
        GuideView guide = Phone.find(main.getWindow().getDecorView(), GuideView.class);

        long now = SystemClock.uptimeMillis();
        // A down and up pair at the same instant and point 10,10 makes a tap. Idling then lets the
        // dismissal run.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Phone.idle();

        assertNull(Phone.find(main.getWindow().getDecorView(), GuideView.class));
        // Dismissal leaves getCardStatement reading false.
        assertFalse(new AppPreferences(main).getCardStatement());
    }
}
