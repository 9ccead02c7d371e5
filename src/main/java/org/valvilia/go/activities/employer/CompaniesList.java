/*
 * onResume starts a load each time the screen shows; CompaniesListActions hands a successful reply
 * to showCompanies, which builds the list for a CompanyExpandableAdapter. Deleting goes through
 * deleteSchedule and CompaniesListDialog, which reloads the list for userId after a success. The
 * static task classes hold the activity they are given and reach its fields through it:
 * progressBar, progressDialog, reloadCount and userId. current is reassigned in onCreate and again
 * in onResume.
 */
package org.valvilia.go.activities.employer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.adapters.expandable.CompanyExpandableAdapter;
import org.valvilia.go.asynchtasks.payroll.CompaniesListTask;
import org.valvilia.go.asynchtasks.payroll.DeletePayrollListTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.util.AppPreferences;

/**
 * The payroll employer's companies (companies_list), each opening into its payment schedules; a
 * schedule opens ScheduleList, the add button of a company starts a new one, and an unpaid
 * schedule can be deleted (delete_list).
 */
public class CompaniesList extends AppCompatActivity {

    public static CompaniesList current;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyText;
    ProgressDialog progressDialog;
    String userId;
    /**
     * Counts automatic retries of a failed load; once it reaches 2, no more are made.
     */
    int reloadCount = 0;

    /** True when a payroll reply is a success: status 200 and a response containing "success". */
    static boolean isSuccess(JSONObject json) {
        // The status is read under the key at entry 34 of APP._instance.adfad() and must be 200.
        // The response only has to contain "success" after lowercasing, so "Success" and
        // "successful" both pass.
        return json.optInt(APP._instance.adfad()[34]) == 200
                && json.optString("response").toLowerCase().contains("success");
    }

    /** The companies_list request for the signed-in e-mail (the filter). */
    static class CompaniesListActions extends CompaniesListTask {
        final CompaniesList companiesList;
        final String filter;

        CompaniesListActions(CompaniesList companiesList, String filter) {
            this.companiesList = companiesList;
            this.filter = filter;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden on every outcome; a retry shows it again through loadCompanies.
            companiesList.progressBar.setVisibility(View.GONE);
            // Trace: the first "error" sets reloadCount to 1 and reloads, and the second sets it
            // to 2 and reloads. A third reaches the parser, fails as JSON and opens the try-again
            // dialog.
            if (result.equalsIgnoreCase("error") && companiesList.reloadCount < 2) {
                // A failed request is tried again twice before the user is asked.
                companiesList.reloadCount++;
                companiesList.loadCompanies(filter);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (!isSuccess(json)) {
                    // The list is not touched; only the response text is shown in emptyText.
                    companiesList.showMessage(json.optString("response"));
                    return;
                }
                companiesList.showCompanies(json.getJSONArray("data"));
                // onPostExecute runs on the main thread, so this Handler posts to the main looper,
                // and the runnable runs after this callback has set the new adapter.
                new Handler().post(new CompaniesListResetRunnable(companiesList));
            } catch (JSONException e) {
                new AlertDialog.Builder(companiesList).setIcon(R.mipmap.ic_launcher)
                        .setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new CompanyDeleteClickListener(this))
                        .show();
            }
        }
    }

    /** The delete_list request of one schedule (employer number and payroll line id). */
    static class CompaniesListDialog extends DeletePayrollListTask {
        final CompaniesList companiesList;
        final String scheduleId;
        final String scheduleName;

        CompaniesListDialog(CompaniesList companiesList, String scheduleId, String scheduleName) {
            this.companiesList = companiesList;
            this.scheduleId = scheduleId;
            this.scheduleName = scheduleName;
        }

        @Override
        protected void onPreExecute() {
            // Kept in the activity's field so that onPostExecute can dismiss it; it is
            // indeterminate and cannot be cancelled.
            companiesList.progressDialog = ProgressDialog.show(companiesList, "", "Deleting...", true, false);
        }

        @Override
        protected void onPostExecute(String result) {
            companiesList.progressDialog.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(companiesList).setTitle("Attention!")
                    .setIcon(R.mipmap.ic_launcher);
            try {
                JSONObject json = new JSONObject(result);
                if (isSuccess(json)) {
                    Toast.makeText(companiesList, "Payment Schedule deleted", Toast.LENGTH_SHORT).show();
                    // Reloads with the stored employer e-mail so that the deleted schedule drops
                    // out of the list.
                    companiesList.loadCompanies(companiesList.userId);
                } else if (json.optInt(APP._instance.adfad()[34]) == 401) {
                    dialog.setMessage(json.optString("response"))
                            .setPositiveButton("Login", new CompanyLoginRedirectListener(this))
                            .setNegativeButton("Cancel", new CompanyNoOpCancelListener(this)).show();
                } else {
                    dialog.setMessage(json.optString("response"))
                            .setPositiveButton("OK", new CompanyNoOpClickListener(this)).show();
                }
            } catch (JSONException e) {
                dialog.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new CompanyConfirmClickListener(this))
                        .setNegativeButton("Cancel", new CompanyNoOpCancelListener(this)).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies_list);
        setTitle("My Companies");
        current = this;
        swipeRefresh = findViewById(R.id.companies_swipe);
        recyclerView = findViewById(R.id.companies_list);
        progressBar = findViewById(R.id.companies_progress);
        emptyText = findViewById(R.id.companies_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().post(new CompaniesListRefreshRunnable(CompaniesList.this));
            }
        });
        // Only read here; the list itself is loaded in onResume, which always follows onCreate.
        userId = new AppPreferences(this).getEmployerEmail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a schedule: its changes show.
        current = this;
        loadCompanies(userId);
    }

    void loadCompanies(String email) {
        progressBar.setVisibility(View.VISIBLE);
        new CompaniesListActions(this, email).execute(new String[]{email});
    }

    public void deleteSchedule(String employerNumber, String payrollLineId) {
        // The task receives the e-mail first, then the employer number, then the payroll line id.
        new CompaniesListDialog(this, employerNumber, payrollLineId)
                .execute(new String[]{userId, employerNumber, payrollLineId});
    }

    void showMessage(String message) {
        // Only this text view changes; the list's adapter is left as it is.
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    /** Companies as PriceItem (category = name, unit = registration date, name = employer number), schedules as Amount. */
    void showCompanies(JSONArray data) throws JSONException {
        ArrayList<PriceItem> companies = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject c = data.getJSONObject(i);
            ArrayList<Amount> schedules = new ArrayList<>();
            JSONArray lines = c.getJSONArray("schedules");
            for (int j = 0; j < lines.length(); j++) {
                JSONObject l = lines.getJSONObject(j);
                // trn and status may be missing and then read as empty text; the other fields are
                // required. Employer number E1 with status paid gives E1~~paid as the last field,
                // and E1~~ when the status is missing.
                schedules.add(new Amount(l.getString("payroll_line_id"), l.optString("trn"), l.getString("period"),
                        c.getString("name"), c.getString("employer_number") + "~~" + l.optString("status")));
            }
            // A missing required field throws JSONException up to the caller's catch.
            companies.add(new PriceItem("", c.getString("employer_number"), c.getString("name"),
                    c.getString("registered"), "", "", "", schedules, ""));
        }
        Collections.sort(companies, new CompanyNameOrderComparator(this));
        // The adapter is set even for an empty list, so rows from an earlier load are replaced.
        if (companies.isEmpty()) showMessage("No companies are registered for payroll on " + userId);
        else emptyText.setVisibility(View.GONE);
        recyclerView.setAdapter(new CompanyExpandableAdapter(this, companies));
    }
}
