/*
 * Keeps one list, historyList, that three sources write into: the cache read in onCreate, the
 * analysis reply in EmploymentHistoryHost, and companies the member adds, which also go to
 * pendingCompanies. showHistory must run after each write, because it wraps the current list in a
 * new adapter. The analysis task starts the companies task only on an accepted reply, leaving the
 * loading bar visible and the add button disabled on that path. The load dialogs are skipped while
 * no instance is resumed, but the submit dialogs always show.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.adapters.EmploymentAdapter;
import org.valvilia.go.asynchtasks.AnalysisTask;
import org.valvilia.go.asynchtasks.MduEmployeeTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;

/**
 * The member's employment history. The cached list (AppPreferences.getEmploymentHistory) shows
 * first; a load then takes the employers of the analysis reply (EmploymentHistoryHost) and adds
 * the other companies of the "employement" reply (EmploymentHistoryTask). The add button opens a
 * bottom sheet where companies (name, start and end date) are added to a pending list; Submit
 * sends that list to "mdu_emp" (HistoryTask), and a success goes on to the OTP screen, which
 * confirms it as "employer".
 */
public class EmploymentHistory extends AppCompatActivity {

    /**
     * Static, shared by all instances: true between onResume and onPause. The load dialogs are
     * shown only while it is true.
     */
    static boolean isResumed;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Pull counter: below 1 the next pull only arms a reload, and at 1 or more every pull reloads.
     * This class itself never lowers it.
     */
    int reloadCount = 0;
    /**
     * Companies added in the sheet since the last successful submit. HistoryTask clears the list
     * only on success.
     */
    ArrayList<PendingCompany> pendingCompanies = new ArrayList<>();
    /**
     * Set by HistoryTask.onPreExecute and dismissed in its onPostExecute. It is null until the
     * first submit starts.
     */
    ProgressDialog progressDialog;
    FloatingActionButton addFab;
    ProgressBar loadingBar;
    RelativeLayout refreshLayout;
    RecyclerView recyclerView;
    ArrayList<Amount> cachedCompanies;
    /**
     * The list the adapter shows. The analysis load replaces it as a whole, and addCompany appends
     * to it.
     */
    ArrayList<Amount> historyList;
    EmploymentAdapter historyAdapter;
    /**
     * Each of these three fields holds the latest task of its kind and is overwritten when another
     * one starts.
     */
    EmploymentHistoryTask historyTask;
    EmploymentHistoryHost analysisTask;
    HistoryTask submitTask;

    /**
     * Controls the add-company sheet: the add button expands it and a successful submit collapses
     * it.
     */
    BottomSheetBehavior<LinearLayout> sheetBehavior;
    EditText companyEdit;
    EditText startEdit;
    EditText endEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employment_history_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Employment History");
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        loadingBar = findViewById(R.id.loading_bar);
        refreshLayout = findViewById(R.id.refresh_rel);
        addFab = findViewById(R.id.add_fab);
        companyEdit = findViewById(R.id.company_name);
        startEdit = findViewById(R.id.start_date);
        endEdit = findViewById(R.id.end_date);
        Button addButton = findViewById(R.id.add_company);
        Button submitButton = findViewById(R.id.submit_companies);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // BottomSheetBehavior.from throws when the view's layout params carry no
        // BottomSheetBehavior, so R.id.bottom_sheet must be a CoordinatorLayout child with that
        // behavior.
        sheetBehavior = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.bottom_sheet));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCompany();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit();
            }
        });

        // The cached list shows at once; the load below replaces it.
        historyList = new AppPreferences(this).getEmploymentHistory();
        // A null cache becomes an empty list, because addCompany appends to it and the adapter is
        // built over it.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // Shown before loading, so the screen is filled while the request runs.
        showHistory();
        loadHistory();
    }

    /** Loads the history for the stored member id. */
    void loadHistory() {
        // Reads the stored id each time it is called.
        loadHistory(new AppPreferences(this).getId());
    }

    /** Loads the employers of the analysis reply, then the other companies (EmploymentHistoryTask). */
    void loadHistory(String memberId) {
        // The task keeps memberId so that it can pass the id on to EmploymentHistoryTask after an
        // accepted reply.
        analysisTask = new EmploymentHistoryHost(this, memberId);
        analysisTask.execute(new String[]{memberId});
    }

    /** Sends the pending companies (a JSON array) with the member's id and phone to "mdu_emp". */
    void submitEmployer(String memberId, String phone, String companies) {
        // The three values are kept on the task and also passed to execute in the order memberId,
        // phone, companies.
        submitTask = new HistoryTask(this, memberId, phone, companies);
        submitTask.execute(new String[]{memberId, phone, companies});
    }

    void collapseBottomSheet() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * A reload needs two pulls: the first arms it (EmploymentHistoryResetTask disarms it after
     * 10 s), the second reloads through EmploymentHistoryLoadTask.
     */
    void onPullRefresh() {
        // Example: a first pull with reloadCount 0 shows the hint, stops the spinner and sets the
        // counter to 1. A second pull within 10 s schedules the reload after 2 s, and this branch
        // does not stop the spinner.
        if (reloadCount < 1) {
            reloadCount++;
            Toast.makeText(this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            new Handler().postDelayed(new EmploymentHistoryResetTask(this), 10000);
        } else {
            Toast.makeText(this, "Reloading...", Toast.LENGTH_SHORT).show();
            // 2 * 1000 ms, so the reload task runs two seconds after the second pull.
            new Handler().postDelayed(new EmploymentHistoryLoadTask(this), 2 * 1000);
        }
    }

    /** Shows historyList, sorted by the adapter. */
    void showHistory() {
        // Builds a new adapter each time over the same historyList object, so any later change to
        // that list needs another call here.
        historyAdapter = new EmploymentAdapter(this, historyList);
        recyclerView.setAdapter(historyAdapter);
        // Rows appear in the adapter's sorted order, not in the order they were added.
        historyAdapter.sortItems();
    }

    /** Adds the company typed in the sheet to the pending list and to the rows shown. */
    void addCompany() {
        // Only the name is required. Start and end may be empty and are stored exactly as typed,
        // with no date check.
        String name = companyEdit.getText().toString().trim();
        if (name.isEmpty()) {
            companyEdit.setError("Enter the company name");
            return;
        }
        String start = startEdit.getText().toString().trim();
        String end = endEdit.getText().toString().trim();
        pendingCompanies.add(new PendingCompany(name, start, end));
        // Arguments follow the order used in EmploymentHistoryHost: end, company, start, an empty
        // contribution, then "edit" where the analysis rows pass "".
        historyList.add(new Amount(end, name, start, "", "edit"));
        showHistory();
        // The fields are cleared only after a valid add, so a rejected entry keeps what was typed.
        companyEdit.setText("");
        startEdit.setText("");
        endEdit.setText("");
        Toast.makeText(this, name + " added, submit to save it", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks to submit the pending companies; a member without a phone number is sent to update
     * the contacts first (the OTP goes to that phone).
     */
    void confirmSubmit() {
        // An empty pending list gets a toast and no dialog.
        if (pendingCompanies.isEmpty()) {
            Toast.makeText(this, "Add a company first", Toast.LENGTH_SHORT).show();
            return;
        }
        AppPreferences userDetails = new AppPreferences(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty phone leads to the contacts dialog instead of the submit dialog.
        if (userDetails.getUserPhone() == null || userDetails.getUserPhone().isEmpty()) {
            builder.setMessage("Update your phone number first: the confirmation code is sent to it.")
                    .setPositiveButton("UPDATE CONTACTS", new EmploymentHistoryUpdateContactsListener(this))
                    .setNegativeButton("Cancel", new EmploymentHistoryRefreshListener(this));
        } else {
            // Example: two pending companies read "Submit 2 companies to your employment
            // history?", and one reads "Submit 1 company to your employment history?".
            builder.setMessage("Submit " + pendingCompanies.size() + " compan" + (pendingCompanies.size() == 1 ? "y" : "ies") + " to your employment history?")
                    .setPositiveButton("SUBMIT", new EmploymentHistorySubmitListener(this, userDetails))
                    .setNegativeButton("Cancel", new EmploymentHistoryRetryListener(this));
        }
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume and cleared after super.onPause, so the flag is false from
        // pause until the next resume.
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /** A company added in the sheet and not yet submitted. */
    static class PendingCompany {
        final String companyName;
        final String startDate;
        final String endDate;

        PendingCompany(String companyName, String startDate, String endDate) {
            this.companyName = companyName;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /**
     * The analysis load: its "employement_history" entries ("period": "A - B", "employer",
     * "contribution") become the list, which EmploymentHistoryTask then extends. memberId is
     * kept for a retry.
     */
    static class EmploymentHistoryHost extends AnalysisTask {
        final EmploymentHistory activity;
        final String memberId;

        EmploymentHistoryHost(EmploymentHistory activity, String memberId) {
            this.activity = activity;
            this.memberId = memberId;
        }

        @Override
        protected void onPreExecute() {
            // The loading bar stays visible and the add button disabled until a failure or refusal
            // below resets them. The success path leaves both as they are.
            activity.loadingBar.setVisibility(View.VISIBLE);
            activity.addFab.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Object result) {
            String str = (String) result;
            // The pull-to-refresh spinner stops on every reply, including the one started by a
            // second pull.
            activity.swipeRefresh.setRefreshing(false);
            if (str.equalsIgnoreCase("error")) {
                activity.loadingBar.setVisibility(View.INVISIBLE);
                activity.addFab.setEnabled(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new EmploymentHistoryRetryListener2(this))
                        .setNegativeButton("Cancel", new EmploymentHistoryDismissListener(this));
                builder.setCancelable(false);
                // Skipped while no instance is resumed, so a failure that arrives then shows no
                // dialog and offers no retry.
                if (isResumed) {
                    builder.show();
                }
                return;
            }
            try {
                JSONObject json = new JSONObject(str);
                // Accepted only when the int at index 34 of APP._instance.adfad() is 200 and
                // "response" trims to "success" in any case.
                if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().equalsIgnoreCase("success")) {
                    ArrayList<Amount> employers = new ArrayList<>();
                    JSONObject data = json.optJSONObject("data");
                    // Each step is null-guarded. A missing "data", "analysis" or first entry gives
                    // an empty list, which still replaces the shown and cached ones.
                    JSONArray analysis = data == null ? null : data.optJSONArray("analysis");
                    JSONObject entry = analysis == null ? null : analysis.optJSONObject(0);
                    JSONArray history = entry == null ? null : entry.optJSONArray("employement_history");
                    if (history != null) {
                        for (int i = 0; i < history.length(); i++) {
                            // getJSONObject throws for a row that is not an object. That jumps to
                            // the catch below, and nothing from this reply is shown or cached.
                            JSONObject row = history.getJSONObject(i);
                            // Example: "A - B" gives start "A" and end "B". "A-1 - B" splits on
                            // every hyphen and keeps only "A" and "1". A period with no hyphen
                            // becomes the start with an empty end, and a missing period gives
                            // "Start" and "End".
                            String[] period = row.optString("period", "Start - End").split("-");
                            String start = period[0].trim();
                            String end = period.length > 1 ? period[1].trim() : "";
                            employers.add(new Amount(end, row.optString("employer", "Company"), start, row.optString("contribution", "0"), ""));
                        }
                    }
                    // The reply replaces both the shown list and the cache. Rows added with
                    // addCompany but not yet submitted drop off the screen, though
                    // pendingCompanies still holds them.
                    activity.historyList = employers;
                    new AppPreferences(activity).setEmploymentHistory(employers);
                    activity.showHistory();
                    // The other companies are added by the "employement" load.
                    activity.historyTask = new EmploymentHistoryTask(activity, memberId);
                    activity.historyTask.execute(new String[]{memberId});
                } else {
                    // A refusal hides the bar and re-enables the add button. The dialog shows the
                    // server's "response" text, or "" when it is absent.
                    activity.loadingBar.setVisibility(View.INVISIBLE);
                    activity.addFab.setEnabled(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(json.optString("response"))
                            .setPositiveButton("Okay", new EmploymentHistoryDismissListener2(this));
                    builder.setCancelable(false);
                    if (isResumed) {
                        builder.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or a bad row, only resets the bar and the button, with
                // no dialog.
                activity.loadingBar.setVisibility(View.INVISIBLE);
                activity.addFab.setEnabled(true);
            }
        }
    }

    /**
     * The "mdu_emp" submission of the pending companies: memberId, phone, and companies as a
     * JSON array. A success goes to the OTP screen ("employer").
     */
    static class HistoryTask extends MduEmployeeTask {
        final EmploymentHistory owner;
        final String memberId;
        final String phone;
        final String companies;

        HistoryTask(EmploymentHistory owner, String memberId, String phone, String companies) {
            this.owner = owner;
            this.memberId = memberId;
            this.phone = phone;
            this.companies = companies;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the member cannot use the screen until
            // onPostExecute dismisses it.
            owner.progressDialog = ProgressDialog.show(owner, "", "Submitting employment history", true, false);
        }

        @Override
        protected void onPostExecute(Object result) {
            String str = (String) result;
            // Null-checked because only onPreExecute sets this field.
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            if (str.equalsIgnoreCase("error")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new SubmitNetworkRetryListener(this))
                        .setNegativeButton("Cancel", new SubmitCloseListener(this));
                builder.show();
                return;
            }
            try {
                JSONObject json = new JSONObject(str);
                // Same acceptance rule as the analysis load: 200 at index 34 of adfad() and a
                // "success" response.
                if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().equalsIgnoreCase("success")) {
                    // Cleared only on success. After a failure or refusal the companies stay
                    // pending for another try.
                    owner.pendingCompanies.clear();
                    owner.collapseBottomSheet();
                    // This activity is not finished, so returning from OTPActivity shows the
                    // history screen again.
                    Intent otp = new Intent(owner, OTPActivity.class);
                    otp.putExtra(APP._instance.adfad()[38], "employer");
                    otp.putExtra("msg", "Enter the code sent to your phone to confirm your employers");
                    owner.startActivity(otp);
                } else {
                    // A "data" that reads "null", which optString gives for a JSON null, is left
                    // out. For example, response "Invalid" with null data shows "Invalid" followed
                    // by an empty line.
                    String data = json.optString("data").equalsIgnoreCase("null") ? "" : json.optString("data");
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setMessage(json.optString("response") + "\n" + data)
                            .setPositiveButton("Try again", new SubmitRetryListener(this))
                            .setNegativeButton("Close", new SubmitCloseListener(this));
                    builder.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON only shows a toast, and the pending companies remain.
                Toast.makeText(owner, "External application is down, try again later!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
