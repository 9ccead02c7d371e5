/*
 * Walks the employer side of the app. An e-mail and password login is reached from the member
 * login screen. A companies list expands into each company's schedules, a schedule screen lists
 * employees with totals, and a form adds or edits employees. Helpers find list rows by their exact
 * lines of text, read whole view trees as newline-separated text, and press dialog buttons by
 * label. Submitted schedules go on to the mobile money screen, and its payment leads back to the
 * companies list.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valvilia.go.activities.EmployerList;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MobileMoneyActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.activities.employer.AddEmployee;
import org.valvilia.go.activities.employer.CompaniesList;
import org.valvilia.go.activities.employer.EmployerLogin;
import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.util.AppPreferences;

/** The employer's payroll: login, companies and schedules, a month's schedule, its employees. */
public class PayrollTest extends AppTest {

    /**
     * The employer account used throughout; tests change only the password or the e-mail.
     */
    static final String EMAIL = "payroll@lakeside.example", PASSWORD = "Lakeside#2026";

    /** From the launcher's login screen to the employer login. */
    static EmployerLogin employerLogin() throws Exception {
        // The employer login is reached through the registerCompany link on the member login
        // screen.
        Activity login = Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)));
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.registerCompany).performClick();
        return (EmployerLogin) Phone.next(login);
    }

    static void submit(EmployerLogin login, String password) {
        ((EditText) login.findViewById(R.id.employer_login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.employer_login_password)).setText(password);
        login.findViewById(R.id.employer_login_btn).performClick();
    }

    static CompaniesList companies() throws Exception {
        EmployerLogin login = employerLogin();
        // Returns only after the first company's row shows, so callers can tap rows straight away.
        submit(login, PASSWORD);
        CompaniesList list = (CompaniesList) Phone.next(login);
        list(list, R.id.companies_list, "Lakeside Traders Ltd");
        return list;
    }

    /** The list's row showing this line of text, once it shows. */
    static View row(Activity screen, int listId, String text) {
        // found is an array so the lambda can hand the row back. The assignment inside the return
        // both stores the match and returns true, which ends the wait.
        RecyclerView list = screen.findViewById(listId);
        View[] found = new View[1];
        Phone.waitUntil("a row " + text, () -> {
            // Measuring and laying out on every poll binds rows that arrived since the last poll,
            // and the 20000 height keeps every row on screen.
            list.measure(0, 0);
            list.layout(0, 0, 480, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each TextView's text ends with a newline, and one more is added in front, so
                // text must match whole lines. For a row "\nAB\nCD\n", both "AB" and the two-line
                // "AB\nCD" match, but "B" does not.
                String texts = "\n" + texts(list.getChildAt(i));
                if (texts.contains("\n" + text + "\n")) return (found[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    /** All the texts of the list, once it shows a row with this text. */
    static String list(Activity screen, int listId, String text) {
        // Waits for the row first, so the list has loaded before all of it is read.
        row(screen, listId, text);
        return texts(screen.findViewById(listId));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE, including an INVISIBLE one, adds nothing, and neither do its
        // children. Buttons are TextViews, so their labels are included.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static void confirm(String button) {
        androidx.appcompat.app.AlertDialog d = MainScreenTest.dialog();
        // Tries the positive, neutral and negative buttons and presses the first whose label
        // equals the given text; contentEquals compares against the CharSequence label. When no
        // button matches, it fails with an AssertionError that names the label.
        for (int b : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE})
            if (d.getButton(b) != null && button.contentEquals(d.getButton(b).getText())) {
                d.getButton(b).performClick();
                Phone.idle();
                return;
            }
        throw new AssertionError("no button " + button);
    }

    /**
     * Returns the current dialog's message, after waiting for a showing dialog.
     */
    static String message() {
        return ((TextView) MainScreenTest.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void employerLogsInToTheirCompaniesAndAWrongPasswordIsRefused() throws Exception {
        EmployerLogin login = employerLogin();
        submit(login, "not-the-password");
        // The message is passed to the assertion, so a failure shows what the server said.
        assertTrue(message(), message().contains("Wrong e-mail or password"));
        // "Try again" keeps the login screen open for the second submit.
        confirm("Try again");
        submit(login, PASSWORD);
        CompaniesList list = (CompaniesList) Phone.next(login);
        String shown = list(list, R.id.companies_list, "Lakeside Traders Ltd");
        // Both companies show under this account, along with the employer number.
        assertTrue(shown, shown.contains("Lakeside Farm Supplies"));
        assertTrue(shown, shown.contains("NE0000452301"));
    }

    @Test
    public void anUnknownEmailIsOfferedTheCompanyRegistration() throws Exception {
        EmployerLogin login = employerLogin();
        ((EditText) login.findViewById(R.id.employer_login_email)).setText("nobody@example.org");
        ((EditText) login.findViewById(R.id.employer_login_password)).setText(PASSWORD);
        login.findViewById(R.id.employer_login_btn).performClick();
        assertTrue(message(), message().contains("No employer account is registered with nobody@example.org"));
        // For an unknown e-mail the dialog offers registration, which opens EmployerList.
        confirm("Register Company");
        assertEquals(EmployerList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEndedSessionIsSentBackToTheLogin() throws Exception {
        CompaniesList list = companies();
        // Replacing the stored token makes the next server call come back as an ended session. The
        // delete below is simply a call that needs the token.
        new AppPreferences(list).setEmployerAuthToken("ended");
        row(list, R.id.companies_list, "Lakeside Traders Ltd").performClick();
        row(list, R.id.companies_list, "Oct 2026").findViewById(R.id.delete_btn).performClick();
        confirm("Delete");
        assertTrue(message(), message().contains("Your payroll session has ended"));
        confirm("Login");
        assertEquals(EmployerLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companiesShowTheirSchedulesAndAnUnpaidOneIsDeleted() throws Exception {
        CompaniesList list = companies();
        row(list, R.id.companies_list, "Lakeside Traders Ltd").performClick();
        // Tapping a company row expands its schedules within the same list, and a paid schedule
        // carries "(Paid)" on its TRN line.
        String shown = list(list, R.id.companies_list, "Sep 2026\nTRN: TR6000101 (Paid)");
        assertTrue(shown, shown.contains("Oct 2026"));
        // A paid schedule cannot be deleted: its delete button is present but INVISIBLE.
        assertEquals(View.INVISIBLE, row(list, R.id.companies_list, "Sep 2026\nTRN: TR6000101 (Paid)").findViewById(R.id.delete_btn).getVisibility());
        row(list, R.id.companies_list, "Lakeside Farm Supplies").performClick();
        row(list, R.id.companies_list, "Oct 2026\nTRN: TR6000102").findViewById(R.id.delete_btn).performClick();
        assertTrue(message(), message().contains("delete Payment Schedule for Lakeside Farm Supplies, Oct 2026"));
        confirm("Delete");
        // Waits for both the toast and the hidden progress view, which together mean the list has
        // reloaded.
        Phone.waitUntil("the list again", () -> "Payment Schedule deleted".equals(ShadowToast.getTextOfLatestToast())
                && list.findViewById(R.id.companies_progress).getVisibility() == View.GONE);
        // After the reload the company is tapped again to expand it, and the deleted TRN must be
        // gone.
        row(list, R.id.companies_list, "Lakeside Farm Supplies").performClick();
        shown = list(list, R.id.companies_list, "Lakeside Farm Supplies");
        assertFalse(shown, shown.contains("TR6000102"));
    }

    @Test
    public void aMonthsScheduleIsEditedSubmittedAndGoesOnToPayment() throws Exception {
        CompaniesList list = companies();
        row(list, R.id.companies_list, "Lakeside Traders Ltd").performClick();
        row(list, R.id.companies_list, "Oct 2026").performClick();
        ScheduleList schedule = (ScheduleList) Phone.next(list);
        String shown = list(schedule, R.id.schedule_list, "Grace Auma");
        assertTrue(shown, shown.contains("Amina Nakato"));
        // 502,500 is 15% of the 3,350,000 in salaries.
        assertTrue(Phone.screen(schedule), Phone.screen(schedule).contains("2 employees, salaries 3,350,000, contribution 502,500"));

        schedule.findViewById(R.id.schedule_period).performClick();
        // Two picks in a row, the second read from the newest dialog, choose the new period. The
        // heading check then shows which period was picked.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(10);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertTrue(Phone.screen(schedule), Phone.screen(schedule).contains("NEW SCHEDULE NOV 2026"));

        View grace = row(schedule, R.id.schedule_list, "Grace Auma");
        // The employee's row is tapped first, then looked up again for its delete button.
        grace.performClick();
        row(schedule, R.id.schedule_list, "Grace Auma").findViewById(R.id.delete_btn).performClick();
        confirm("Remove");
        // Removing the employee takes 950,000 out of the salaries: 2,400,000 remains, and 15% of
        // it is 360,000.
        Phone.waitUntil("one employee", () -> Phone.screen(schedule).contains("1 employees, salaries 2,400,000, contribution 360,000"));
        assertFalse(Phone.screen(schedule).contains("Grace Auma"));

        schedule.findViewById(R.id.schedule_submit).performClick();
        assertTrue(message(), message().contains("Lakeside Traders Ltd for Nov 2026 was submitted"));
        // "PAY NOW" takes the submitted schedule straight to the payment screen, where the amount
        // to confirm equals the schedule's 360,000 contribution.
        confirm("PAY NOW");
        Activity pay = Phone.next(schedule);
        assertTrue(pay instanceof MobileMoneyActivity);
        ((EditText) pay.findViewById(R.id.mmoney_number_emp)).setText("0772000111");
        pay.findViewById(R.id.send_employer).performClick();
        Phone.waitUntil("the amount", () -> message().contains("amounting to UGX 360,000"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the prompt", () -> message().contains("prompted for your Mobile Money pin"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the payment the app returns to the companies list, where the submitted schedule
        // now has a TRN and shows as paid.
        CompaniesList after = (CompaniesList) Phone.next(pay);
        row(after, R.id.companies_list, "Lakeside Traders Ltd").performClick();
        // the new schedule has its TRN, paid
        row(after, R.id.companies_list, "Nov 2026\nTRN: TR7000001 (Paid)");
    }

    @Test
    public void anEmployeeIsAddedAndEditedWithTheSplitAndNeedsAnNssfNumber() throws Exception {
        CompaniesList list = companies();
        View company = row(list, R.id.companies_list, "Lakeside Farm Supplies");
        company.performClick();
        // The company row's add button starts a new schedule instead of opening an existing one.
        row(list, R.id.companies_list, "Lakeside Farm Supplies").findViewById(R.id.add_btn).performClick();
        ScheduleList schedule = (ScheduleList) Phone.next(list);
        schedule.findViewById(R.id.schedule_add).performClick();
        AddEmployee add = (AddEmployee) Phone.next(schedule);
        ((EditText) add.findViewById(R.id.name_edt)).setText("John Kato");
        ((EditText) add.findViewById(R.id.amount_edt)).setText("1500000");
        add.findViewById(R.id.login_btn).performClick();
        // Without an NSSF number the form does not save and shows a toast.
        assertEquals("Please enter NSSF Number", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.nssfno_edt)).setText("NS0007770001");
        add.findViewById(R.id.login_btn).performClick();
        assertTrue(message(), message().contains("John Kato was added successfully."));
        confirm("Done");
        assertTrue(add.isFinishing());
        // Robolectric does not hand back the finished AddEmployee's result on its own, so it is
        // delivered here by hand. The schedule reloads even on RESULT_CANCELED with no data.
        shadowOf(schedule).receiveResult(new Intent(schedule, AddEmployee.class), Activity.RESULT_CANCELED, null);

        row(schedule, R.id.schedule_list, "John Kato").performClick();
        String shown = list(schedule, R.id.schedule_list, "John Kato");
        // The split for 1,500,000: 225,000 in total (15%), made of 75,000 at 5% and 150,000 at
        // 10%.
        assertTrue(shown, shown.contains("1,500,000") && shown.contains("225,000") && shown.contains("75,000") && shown.contains("150,000"));

        row(schedule, R.id.schedule_list, "John Kato").findViewById(R.id.tip_rel).performClick();
        // tip_rel opens the same form for editing, filled in with the employee's NSSF number.
        AddEmployee edit = (AddEmployee) Phone.next(schedule);
        assertEquals("NS0007770001", ((EditText) edit.findViewById(R.id.nssfno_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.amount_edt)).setText("2000000");
        edit.findViewById(R.id.login_btn).performClick();
        confirm("Done");
        shadowOf(schedule).receiveResult(new Intent(schedule, AddEmployee.class), Activity.RESULT_CANCELED, null);
        // 2,000,000 at 15% is 300,000, and the count stays at one, so the edit replaced the salary
        // instead of adding a row.
        Phone.waitUntil("the new salary", () -> Phone.screen(schedule).contains("1 employees, salaries 2,000,000, contribution 300,000"));
    }

    @Test
    public void anEmployeeAddedAfterAnEditKeepsTheEditedOne() throws Exception {
        CompaniesList list = companies();
        row(list, R.id.companies_list, "Lakeside Farm Supplies").performClick();
        row(list, R.id.companies_list, "Lakeside Farm Supplies").findViewById(R.id.add_btn).performClick();
        ScheduleList schedule = (ScheduleList) Phone.next(list);
        schedule.findViewById(R.id.schedule_add).performClick();
        AddEmployee add = (AddEmployee) Phone.next(schedule);
        ((EditText) add.findViewById(R.id.name_edt)).setText("John Kato");
        ((EditText) add.findViewById(R.id.nssfno_edt)).setText("NS0007770001");
        ((EditText) add.findViewById(R.id.amount_edt)).setText("1500000");
        add.findViewById(R.id.login_btn).performClick();
        confirm("Done");
        shadowOf(schedule).receiveResult(new Intent(schedule, AddEmployee.class), Activity.RESULT_CANCELED, null);

        row(schedule, R.id.schedule_list, "John Kato").performClick();
        row(schedule, R.id.schedule_list, "John Kato").findViewById(R.id.tip_rel).performClick();
        AddEmployee edit = (AddEmployee) Phone.next(schedule);
        ((EditText) edit.findViewById(R.id.amount_edt)).setText("2000000");
        edit.findViewById(R.id.login_btn).performClick();
        // "Add more" keeps the form open, and the test reuses it for the next employee.
        confirm("Add more");
        ((EditText) edit.findViewById(R.id.name_edt)).setText("Sarah Nambi");
        ((EditText) edit.findViewById(R.id.nssfno_edt)).setText("NS0007770002");
        ((EditText) edit.findViewById(R.id.amount_edt)).setText("1000000");
        edit.findViewById(R.id.login_btn).performClick();
        confirm("Done");
        shadowOf(schedule).receiveResult(new Intent(schedule, AddEmployee.class), Activity.RESULT_CANCELED, null);
        // 2,000,000 plus 1,000,000 gives 3,000,000 and a 450,000 contribution. Had the edit been
        // lost, 1,500,000 would give 2,500,000 and 375,000.
        Phone.waitUntil("both employees", () -> Phone.screen(schedule).contains("2 employees, salaries 3,000,000, contribution 450,000"));
    }

    @Test
    public void anExistingTrnIsPaidOnTheNetworkOfItsNumber() throws Exception {
        CompaniesList list = companies();
        row(list, R.id.companies_list, "Lakeside Farm Supplies").performClick();
        // Tapping an unpaid schedule asks whether to pay. "PAY" opens the schedule, and its pay
        // button leads to the payment screen.
        row(list, R.id.companies_list, "Oct 2026\nTRN: TR6000102").performClick();
        confirm("PAY");
        ScheduleList schedule = (ScheduleList) Phone.next(list);
        schedule.findViewById(R.id.schedule_pay).performClick();
        Activity pay = Phone.next(schedule);
        ((EditText) pay.findViewById(R.id.mmoney_number_emp)).setText("0772000111");
        pay.findViewById(R.id.send_employer).performClick();
        // Only the amount dialog is checked: 165,000 is the total the server holds for this
        // existing TRN.
        Phone.waitUntil("the amount", () -> message().contains("amounting to UGX 165,000"));
    }
}
