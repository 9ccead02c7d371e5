/*
 * Edits and submits one company's monthly contribution schedule and sends the user to mobile money
 * payment. Staff are kept in AppPreferences: loadSchedule fills them from staff_list for an
 * existing payroll line, or onCreate empties them for a new one. showStaff reads them back to draw
 * the list and totals. submitSchedule sends them through SubmitTask, whose success stores the new
 * payroll line id and offers TRN generation. The month is held in currentMonth/currentYear and
 * turned into the period text by showPeriod, which every request and message uses.
 */
package org.valvilia.go.activities.employer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.MobileMoneyActivity;
import org.valvilia.go.adapters.expandable.ScheduleExpandableAdapter;
import org.valvilia.go.asynchtasks.payroll.ManagePayrollTask;
import org.valvilia.go.asynchtasks.payroll.StaffListTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.util.AppPreferences;

/**
 * A company's monthly payment schedule: its staff and their contributions, kept in the local staff
 * list while being edited (loaded from staff_list for an existing schedule, empty for a new one),
 * the month it is for, and its submission (manage), after which the TRN is generated and paid on
 * the mobile money screen. A schedule that already has a TRN can be paid at once.
 */
public class ScheduleList extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * destroyed older screen cannot clear a newer one.
     */
    public static ScheduleList activeInstance;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView titleText;
    TextView periodText;
    TextView totalText;
    Button payButton;
    ProgressDialog progressDialog;
    /**
     * The employer email saved by EmployerLogin, sent as the first parameter of staff_list and
     * manage.
     */
    String userKey;
    String employerNumber;
    /**
     * Null means a new, unsaved schedule; SubmitTask replaces it with the id the server returns.
     */
    String payrollLineId;
    String employerName;
    /**
     * Empty rather than null when the extra is missing, so the equalsIgnoreCase check on the pay
     * button never sees null.
     */
    String action;
    String trn;
    String period;
    /**
     * 1-based (January is 1); the month picker is given currentMonth - 1.
     */
    int currentMonth;
    int currentYear;
    /**
     * Counts staff_list retries after an "error" result; it is only ever increased here.
     */
    int reloadCount = 0;

    /** staff_list: the schedule's staff into the local staff list. */
    static class ScheduleTask extends StaffListTask {
        final ScheduleList schedule;

        ScheduleTask(ScheduleList schedule) {
            this.schedule = schedule;
        }

        @Override
        protected void onPostExecute(String result) {
            schedule.progressBar.setVisibility(View.GONE);
            // Allows two retries: at counts 0 and 1 it reloads; at 2 the "error" text falls
            // through, fails to parse and shows the connection dialog.
            if (result.equalsIgnoreCase("error") && schedule.reloadCount < 2) {
                schedule.reloadCount++;
                schedule.loadSchedule(schedule.userKey, schedule.employerNumber, schedule.payrollLineId);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (!CompaniesList.isSuccess(json)) {
                    new AlertDialog.Builder(schedule).setTitle("Attention!").setIcon(R.mipmap.ic_launcher)
                            .setMessage(json.optString("response"))
                            .setPositiveButton("OK", new NoOpClickListener(this)).show();
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // The server period is month then year separated by "/", the same shape showPeriod
                // builds.
                String[] mp = data.getString("period").split("/");
                schedule.currentMonth = Integer.parseInt(mp[0]);
                schedule.currentYear = Integer.parseInt(mp[1]);
                // false gives the "SCHEDULE " title, because this schedule already exists.
                schedule.showPeriod(false);
                ArrayList<PriceItem> staff = new ArrayList<>();
                JSONArray list = data.getJSONArray("staff");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject s = list.getJSONObject(i);
                    // getString throws on a missing field, so one incomplete staff entry fails the
                    // whole load into the connection dialog.
                    staff.add(schedule.staffItem(s.getString("name"), s.getString("nssfnumber"), s.getString("amount")));
                }
                // Replaces whatever list was stored before; showStaff reads it back from
                // preferences rather than taking it from here.
                new AppPreferences(schedule).setStaffList(staff);
                schedule.showStaff();
                // The handler is created on the UI thread, where onPostExecute runs, so the
                // runnable runs there after this callback returns.
                new Handler().post(new ScheduleListResetRunnable(schedule));
            } catch (JSONException e) {
                new AlertDialog.Builder(schedule).setIcon(R.mipmap.ic_launcher)
                        .setMessage("Failed, check your internet connection")
                        .setPositiveButton("OK", new NoOpClickListener(this)).show();
            }
        }
    }

    /** manage: the schedule for the chosen month; on success the TRN is generated and paid. */
    class SubmitTask extends ManagePayrollTask {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ScheduleList.this, "", "Submitting schedule...", true, false);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(ScheduleList.this).setTitle("Payment Schedule")
                    .setIcon(R.mipmap.ic_launcher);
            try {
                JSONObject json = new JSONObject(result);
                if (!CompaniesList.isSuccess(json)) {
                    dialog.setMessage(json.optString("response")).setPositiveButton("OK", null).show();
                    return;
                }
                // Stored on the activity, so AddEmployee, swipe refresh and the PAY NOW button all
                // use the new id.
                payrollLineId = json.getJSONObject("data").getString("payroll_line_id");
                dialog.setMessage("The schedule of " + employerName + " for " + AppUtils.formatMonthYear(period)
                        + " was submitted. Generate its TRN and pay now?")
                        .setPositiveButton("PAY NOW", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // mobileMoney adds employer_number; generateTRN also needs the
                                // line id and the period just submitted.
                                Intent it = mobileMoney("generateTRN");
                                it.putExtra("payroll_line_id", payrollLineId);
                                it.putExtra("period", period);
                                startActivity(it);
                            }
                        })
                        .setNegativeButton("LATER", null).show();
            } catch (JSONException e) {
                dialog.setMessage("Failed, check your internet connection").setPositiveButton("OK", null).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        activeInstance = this;
        swipeRefresh = findViewById(R.id.schedule_swipe);
        recyclerView = findViewById(R.id.schedule_list);
        progressBar = findViewById(R.id.schedule_progress);
        titleText = findViewById(R.id.schedule_title);
        periodText = findViewById(R.id.schedule_period);
        totalText = findViewById(R.id.schedule_total);
        payButton = findViewById(R.id.schedule_pay);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.GONE);

        Intent in = getIntent();
        // Read from preferences, not the intent, so it is whoever last logged in as an employer.
        userKey = new AppPreferences(this).getEmployerEmail();
        employerNumber = in.getStringExtra("employer_number");
        payrollLineId = in.getStringExtra("payroll_line_id");
        employerName = in.getStringExtra("employer_name");
        action = in.getStringExtra("actionval") == null ? "" : in.getStringExtra("actionval");
        trn = in.getStringExtra("trn");
        setTitle(employerName);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1; an existing schedule overwrites both values
        // from the server period.
        currentMonth = now.get(Calendar.MONTH) + 1;
        currentYear = now.get(Calendar.YEAR);
        // Without a payroll line id the title reads "NEW SCHEDULE ".
        showPeriod(payrollLineId == null);

        periodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes a 0-based month; the false flag is the opposite of the one
                // showYearPicker passes.
                new MonthPickerDialog(ScheduleList.this, new StartMonthListener(ScheduleList.this), currentYear, currentMonth - 1, false).show();
            }
        });
        findViewById(R.id.schedule_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ScheduleList.this, AddEmployee.class);
                it.putExtra("employer_number", employerNumber);
                // Sent as an empty string rather than null for a schedule that has not been
                // submitted yet.
                it.putExtra("payroll_line_id", payrollLineId == null ? "" : payrollLineId);
                it.putExtra("employer_name", employerName);
                // Request code 123 is what onActivityResult matches to redraw the staff.
                startActivityForResult(it, 123);
            }
        });
        findViewById(R.id.schedule_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSchedule();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasTRN skips generation and pays the TRN this screen was opened with.
                Intent it = mobileMoney("hasTRN");
                it.putExtra("trn", trn);
                it.putExtra("message", "Pay the contributions of " + employerName + " for "
                        + AppUtils.formatMonthYear(period) + " under TRN " + trn);
                startActivity(it);
            }
        });
        // Shown only when opened with actionval "pay" (any case) and a TRN; otherwise the user
        // must submit first.
        payButton.setVisibility(action.equalsIgnoreCase("pay") && trn != null ? View.VISIBLE : View.GONE);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a saved schedule can be reloaded; for a new one the spinner is stopped at
                // once.
                if (payrollLineId != null) new Handler().post(new ScheduleListRefreshRunnable(ScheduleList.this));
                else swipeRefresh.setRefreshing(false);
            }
        });

        if (payrollLineId != null) {
            loadSchedule(userKey, employerNumber, payrollLineId);
        } else {
            // A new schedule starts with no staff.
            new AppPreferences(this).setStaffList(new ArrayList<PriceItem>());
            showStaff();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddEmployee sets no result: the staff list is shown again whatever it returns.
        if (requestCode == 123) showStaff();
    }

    @Override
    protected void onDestroy() {
        // Compared first, so destroying an older instance leaves a newer one in place.
        if (activeInstance == this) activeInstance = null;
        super.onDestroy();
    }

    /**
     * The base intent for both payment paths; callers add the TRN or the payroll line id.
     */
    Intent mobileMoney(String actionval) {
        Intent it = new Intent(this, MobileMoneyActivity.class);
        it.putExtra("actionval", actionval);
        it.putExtra("employer_number", employerNumber);
        return it;
    }

    /**
     * Parameters go to staff_list in the order email, employer number, payroll line id.
     */
    void loadSchedule(String email, String employerNumber, String payrollLineId) {
        progressBar.setVisibility(View.VISIBLE);
        new ScheduleTask(this).execute(new String[]{email, employerNumber, payrollLineId});
    }

    /** The year picker, after the month picker (StartMonthListener). */
    void showYearPicker() {
        new MonthPickerDialog(this, new YearPickListener(this), currentYear, currentMonth - 1, true).show();
    }

    void showPeriod(boolean isNew) {
        // No zero padding: month 3 becomes "3/" followed by the year, the format that
        // formatMonthYear and the manage request receive.
        period = currentMonth + "/" + currentYear;
        String formatted = AppUtils.formatMonthYear(period).toUpperCase();
        periodText.setText(formatted);
        titleText.setText((isNew ? "NEW SCHEDULE " : "SCHEDULE ") + formatted);
    }

    /** An employee as AddEmployee stores one: the salary, and a child with its 15, 5 and 10% shares. */
    PriceItem staffItem(String name, String nssfNumber, String amount) {
        // Throws NumberFormatException for a non-numeric amount. Example: "1000000" gives shares
        // "150000.0", "50000.0" and "100000.0", since the doubles are turned into text by
        // concatenation.
        double salary = Double.parseDouble(amount);
        ArrayList<Amount> split = new ArrayList<>();
        split.add(new Amount(salary * 0.15D + "", salary * 0.05D + "", salary * 0.1D + "",
                payrollLineId, employerNumber));
        // Name becomes category, NSSF number becomes code and amount becomes price, the same
        // fields submitSchedule reads back.
        return new PriceItem(nssfNumber, employerNumber, name, "", amount, "", "NORMAL", split, payrollLineId);
    }

    void showStaff() {
        ArrayList<PriceItem> staff = new AppPreferences(this).getStaffList();
        double total = 0;
        // Prices are summed as salaries and the contribution is 15% of the sum; for example 400000
        // and 600000 give 1000000 and 150000.
        for (PriceItem p : staff) total += Double.parseDouble(p.price);
        totalText.setText(staff.size() + " employees, salaries " + AppUtils.formatThousands(total)
                + ", contribution " + AppUtils.formatThousands(total * 0.15D));
        // A new adapter on every redraw, so every employee row starts collapsed again.
        recyclerView.setAdapter(new ScheduleExpandableAdapter(this, staff));
    }

    /**
     * Removes the employee from the stored list, then redraws so the count and totals follow.
     */
    public void removeEmployee(PriceItem item) {
        new AppPreferences(this).removeStaff(item);
        showStaff();
    }

    void submitSchedule() {
        ArrayList<PriceItem> staff = new AppPreferences(this).getStaffList();
        // An empty schedule is refused before any request is made.
        if (staff.isEmpty()) {
            Toast.makeText(this, "Please add employees to the schedule", Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray members = new JSONArray();
        try {
            for (PriceItem p : staff)
                members.put(new JSONObject().put("name", p.category).put("nssfnumber", p.code).put("amount", p.price));
        } catch (JSONException e) {
            // A failure while building the array stops the submission without a message.
            return;
        }
        // manage parameters, in order: user key, employer number, period and the staff JSON as
        // text.
        new SubmitTask().execute(new String[]{userKey, employerNumber, period, members.toString()});
    }
}
