/*
 * Collects an employee's name, NSSF number and amount for one employer payroll line. While the
 * amount is typed, it previews how the 15% contribution splits. It saves the entry into the staff
 * list kept by AppPreferences. onCreate reads the employer and payroll line from the launching
 * intent and chooses new or edit mode. The submit button builds a PriceItem and runs
 * AddEmployeeTask; in edit mode it runs UpdateEmployeeTask first, which removes the old entry and
 * then starts AddEmployeeTask. Both tasks read their input from the activity's fields and report
 * through dialogs, while the collapsing app bar drives onOffsetChanged to fade the title block and
 * the toolbar title.
 */
package org.valvilia.go.activities.employer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.DecimalTextWatcher;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.util.AppPreferences;

public class AddEmployee extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    EditText nameField;
    EditText nssfNumberField;
    EditText amountField;
    String employerName;
    private TextView titleView;
    ImageButton submitButton;
    TextView failText;
    ProgressBar progressBar;
    TextView relaxText;
    /**
     * Built from the form on submit; AddEmployeeTask stores it and names its category in the
     * success message.
     */
    PriceItem newStaff;
    /**
     * Built from the values the activity was opened with, not from the edited form, so
     * UpdateEmployeeTask removes the entry as it was before editing.
     */
    PriceItem editedStaff;
    String employerNumber;
    String payrollLineId;
    TextView headerView;
    TextView editModeLabel;
    /**
     * Either "new" or "edit". onCreate always sets it from the intent's type extra, and it goes
     * back to "new" after a successful add, so later submits add rather than edit.
     */
    String mode;
    /**
     * Original values from the edit intent; they stay unchanged while the form is edited and are
     * used only to rebuild the entry to remove.
     */
    String employeeName;
    String employeeNssfNumber;
    String employeeAmount;
    TextView contributionView;
    TextView employerContributionView;
    TextView employeeContributionView;
    TextView employerNameView;
    AddEmployeeTask addTask;
    UpdateEmployeeTask updateTask;
    /**
     * Finishes this screen when a broadcast with the closelogin action arrives; it is registered
     * in onCreate and unregistered in onDestroy, and the two calls must stay paired.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                AddEmployee.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Toolbar toolbar;
    private LinearLayout titleLayout;
    private AppBarLayout appBarLayout;
    /**
     * Hold the current fade state so onOffsetChanged starts an animation only when a state flips,
     * not on every scroll callback; the toolbar title starts hidden and the title block shown.
     */
    private boolean titleTextVisible = false;
    private boolean titleLayoutVisible = true;
    /**
     * Groups thousands and shows no decimal places, so 15000.0 is shown as "15,000".
     */
    NumberFormat amountFormat = new DecimalFormat("###,###,###");

    /**
     * Animates alpha only: 0 to 1 when visibility is View.VISIBLE, 1 to 0 for anything else.
     * Fill-after keeps the final alpha, but the view's visibility property is never changed, so a
     * faded-out view still takes up its space.
     */
    public static void fadeView(View v, long duration, final int visibility) {
        AlphaAnimation alphaAnimation = null;
        if (visibility == View.VISIBLE)
            alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        else {
            alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        }
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.add_employee);
        registerReceiver(this.closeReceiver,
                new IntentFilter("org.valvilia.go.activities.employer.AddEmployee.closelogin"));

        this.toolbar = ((Toolbar) findViewById(R.id.main_toolbar));
        this.titleView = ((TextView) findViewById(R.id.main_textview_title));
        this.titleLayout = ((LinearLayout) findViewById(R.id.main_linearlayout_title));
        this.appBarLayout = ((AppBarLayout) findViewById(R.id.main_appbar));
        this.appBarLayout.addOnOffsetChangedListener(this);
        this.toolbar.inflateMenu(R.menu.prospect_details_menu);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayOptions(7);
        // A zero-length fade makes the toolbar title transparent at once, which matches
        // titleTextVisible starting false.
        fadeView(this.titleView, 0, View.INVISIBLE);
        this.nameField = ((EditText) findViewById(R.id.name_edt));
        this.nssfNumberField = ((EditText) findViewById(R.id.nssfno_edt));
        this.amountField = ((EditText) findViewById(R.id.amount_edt));
        this.contributionView = ((TextView) findViewById(R.id.contribution));
        this.employeeContributionView = ((TextView) findViewById(R.id.contribution_emp));
        this.employerContributionView = ((TextView) findViewById(R.id.contribution_boss));
        this.editModeLabel = ((TextView) findViewById(R.id.txt1));
        this.employerNameView = ((TextView) findViewById(R.id.text_title));
        this.relaxText = ((TextView) findViewById(R.id.relaxtxt));
        this.failText = ((TextView) findViewById(R.id.fail_txt));
        this.progressBar = ((ProgressBar) findViewById(R.id.progress));
        this.submitButton = ((ImageButton) findViewById(R.id.login_btn));
        new ProgressDialog(this);

        this.amountField.addTextChangedListener(new DecimalTextWatcher(this.amountField));

        this.headerView = ((TextView) findViewById(R.id.txt1));
        this.progressBar.setVisibility(View.GONE);
        this.amountField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Nothing is computed until the raw text, separators included, has at least six
                // characters: "12345" hides the submit button and "123456" shows it. For an amount
                // of 100000 the previews read 15,000 total, 10,000 employer and 5,000 employee.
                if (AddEmployee.this.amountField.getText().toString().length() >= 6) {
                    String amount = org.valvilia.go.AppUtils
                            .parseNumberString(AddEmployee.this.amountField.getText().toString());
                    // When the parse result is blank, the three previews are cleared but the
                    // submit button is still shown.
                    if (!org.valvilia.go.AppUtils.isBlank(amount)) {
                        // Total contribution is 15%: 10% from the employer and 5% from the employee.
                        double contribution = Double.parseDouble(amount) * 0.15D;
                        double employerContr = Double.parseDouble(amount) * 0.1D;
                        double employeeContr = Double.parseDouble(amount) * 0.05D;
                        AddEmployee.this.contributionView.setText(AddEmployee.this.amountFormat.format(contribution));
                        AddEmployee.this.employerContributionView
                                .setText(AddEmployee.this.amountFormat.format(employerContr));
                        AddEmployee.this.employeeContributionView
                                .setText(AddEmployee.this.amountFormat.format(employeeContr));
                    } else {
                        AddEmployee.this.contributionView.setText("");
                        AddEmployee.this.employerContributionView.setText("");
                        AddEmployee.this.employeeContributionView.setText("");
                    }
                    AddEmployee.this.submitButton.setVisibility(View.VISIBLE);
                } else {
                    AddEmployee.this.submitButton.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the soft keyboard from the focused view, if there is one, before any
                // validation runs.
                View focus = AddEmployee.this.getCurrentFocus();
                if (focus != null) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) AddEmployee.this
                            .getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
                // Checks run in the order name, NSSF number, amount, and stop at the first empty
                // field with a toast; the emptiness test uses the untrimmed text.
                if (AddEmployee.this.nameField.getText().toString().equals("")) {
                    Toast.makeText(AddEmployee.this.getApplicationContext(), "Please enter Name", Toast.LENGTH_LONG)
                            .show();
                } else if (AddEmployee.this.nssfNumberField.getText().toString().equals("")) {
                    Toast.makeText(AddEmployee.this.getApplicationContext(), "Please enter NSSF Number",
                            Toast.LENGTH_LONG).show();
                } else if (AddEmployee.this.amountField.getText().toString().equals("")) {
                    Toast.makeText(AddEmployee.this.getApplicationContext(), "Please enter Amount", Toast.LENGTH_LONG)
                            .show();
                } else {
                    String name = AddEmployee.this.nameField.getText().toString().trim();
                    String nssfNumber = AddEmployee.this.nssfNumberField.getText().toString().trim();
                    String amount = org.valvilia.go.AppUtils
                            .parseNumberString(AddEmployee.this.amountField.getText().toString().trim());
                    ArrayList<Amount> amounts = new ArrayList<Amount>();
                    // Contributions are stored as Double.toString strings, so an amount of 100000
                    // gives "10000.0", "5000.0" and "15000.0".
                    double employerContr = Double.parseDouble(amount) * 0.1D;
                    double employeeContr = Double.parseDouble(amount) * 0.05D;
                    double totalContr = Double.parseDouble(amount) * 0.15D;
                    Amount subAmount = new Amount(totalContr + "", employeeContr + "", employerContr + "",
                            AddEmployee.this.payrollLineId, AddEmployee.this.employerNumber);
                    amounts.add(subAmount);
                    AddEmployee.this.newStaff = new PriceItem(nssfNumber, AddEmployee.this.employerNumber, name, "",
                            amount, "", "NORMAL", amounts, AddEmployee.this.payrollLineId);
                    // In new mode the entry is stored right away; in edit mode AddEmployeeTask
                    // runs only after UpdateEmployeeTask reports success.
                    if (AddEmployee.this.mode.equalsIgnoreCase("new")) {
                        AddEmployee.this.addTask = new AddEmployeeTask();
                        AddEmployee.this.addTask.execute(new String[] { "" });
                    } else {
                        // Editing: the previous entry is removed first, then the new one is added.
                        AddEmployee.this.employeeAmount = org.valvilia.go.AppUtils
                                .parseNumberString(AddEmployee.this.employeeAmount);
                        ArrayList<Amount> amounts2 = new ArrayList<Amount>();
                        double employerContr2 = Double.parseDouble(AddEmployee.this.employeeAmount) * 0.1D;
                        double employeeContr2 = Double.parseDouble(AddEmployee.this.employeeAmount) * 0.05D;
                        double totalContr2 = Double.parseDouble(AddEmployee.this.employeeAmount) * 0.15D;
                        Amount subAmount2 = new Amount(totalContr2 + "", employeeContr2 + "", employerContr2 + "",
                                AddEmployee.this.payrollLineId, AddEmployee.this.employerNumber);
                        amounts2.add(subAmount2);
                        AddEmployee.this.editedStaff = new PriceItem(AddEmployee.this.employeeNssfNumber,
                                AddEmployee.this.employerNumber, AddEmployee.this.employeeName, "",
                                AddEmployee.this.employeeAmount, "", "NORMAL", amounts2, AddEmployee.this.payrollLineId);
                        AddEmployee.this.updateTask = new UpdateEmployeeTask();
                        AddEmployee.this.updateTask.execute(new String[] { "" });
                    }
                }
            }
        });
        // The three employer extras are used only when both employer_number and payroll_line_id
        // are present; otherwise all three become empty strings.
        Intent in = getIntent();
        if ((in != null) && (in.getStringExtra("employer_number") != null)
                && (in.getStringExtra("payroll_line_id") != null)) {
            this.employerNumber = in.getStringExtra("employer_number");
            this.payrollLineId = in.getStringExtra("payroll_line_id");
            this.employerName = in.getStringExtra("employer_name");
        } else {
            this.employerNumber = "";
            this.payrollLineId = "";
            this.employerName = "";
        }

        // Edit mode needs a type extra equal to "edit", ignoring case; a missing intent, a missing
        // extra or any other value means new mode.
        if ((in == null) || (in.getStringExtra("type") == null)
                || (!in.getStringExtra("type").equalsIgnoreCase("edit"))) {
            this.mode = "new";
        } else {
            this.employeeName = in.getStringExtra("name");
            this.employeeNssfNumber = in.getStringExtra("nssfnumber");
            this.employeeAmount = in.getStringExtra("amount");
            this.nameField.setText(this.employeeName);
            this.nssfNumberField.setText(this.employeeNssfNumber);
            // The preview watcher is already registered, so setting the amount here fires it: an
            // original amount of six or more characters shows its contributions and the submit
            // button straight away.
            this.amountField.setText(this.employeeAmount);
            this.editModeLabel.setText("Edit Employee");
            this.mode = "edit";
        }
        this.employerNameView.setText(this.employerName);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    public void onDestroy() {
        // Cancelling the add task with interruption means its onPostExecute is skipped, so no
        // result dialog is shown on a destroyed screen.
        unregisterReceiver(this.closeReceiver);
        if (this.addTask != null) {
            this.addTask.cancel(true);
        }
        super.onDestroy();
    }

    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int threshold = appBarLayout.getTotalScrollRange();
        // movedOffset is the fraction of the scroll range already collapsed. With a range of 400,
        // an offset of -150 gives 0.375, which fades the title block out while the toolbar title
        // stays hidden. An offset of -380 gives 0.95, which also fades the toolbar title in.
        float movedOffset = (float) Math.abs(verticalOffset) / threshold;
        if (movedOffset >= 0.3F) {
            if (this.titleLayoutVisible) {
                fadeView(this.titleLayout, 200, View.INVISIBLE);
                this.titleLayoutVisible = false;
            }
        } else if (!this.titleLayoutVisible) {
            fadeView(this.titleLayout, 200, View.VISIBLE);
            this.titleLayoutVisible = true;
        }
        if (movedOffset >= 0.9F) {
            if (!this.titleTextVisible) {
                fadeView(this.titleView, 200, View.VISIBLE);
                this.titleTextVisible = true;
            }
        } else if (this.titleTextVisible) {
            fadeView(this.titleView, 200, View.INVISIBLE);
            this.titleTextVisible = false;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        AppPreferences appPreferences = new AppPreferences(this);
        // A registered user whose stored id is longer than ten characters is sent to MainActivity
        // with slide set to false, and this screen finishes.
        if ((appPreferences.isUserRegistered()) && (appPreferences.getId().length() > 10)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("slide", false);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Drops every stored entry whose category matches the given entry's category, ignoring case,
     * then appends the given entry and writes the whole list back. It runs on AddEmployeeTask's
     * worker thread.
     */
    public void upsertStaff(PriceItem employee) {
        AppPreferences appPreferences = new AppPreferences(this);
        ArrayList staff = appPreferences.getStaffList();
        for (int i = 0; i < staff.size(); i++) {
            if (((PriceItem) staff.get(i)).category.equalsIgnoreCase(employee.category)) {
                staff.remove(i);
            }
        }
        staff.add(employee);
        appPreferences.setStaffList(staff);
    }

    /**
     * Runs upsertStaff off the UI thread. onPreExecute swaps the submit button for the progress
     * bar, and onPostExecute swaps them back before showing the result dialog.
     */
    class AddEmployeeTask extends AsyncTask<String, Void, Object> {
        protected void onPostExecute(Object result) {
            String response = (String) result;
            AddEmployee.this.submitButton.setVisibility(View.VISIBLE);
            AddEmployee.this.progressBar.setVisibility(View.GONE);
            // doInBackground only ever returns "ok" or "error", so the result is always a String.
            if (response.equalsIgnoreCase("ok") && (AddEmployee.this.newStaff != null)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEmployee.this);
                builder.setTitle("Success!")
                        .setIcon(R.mipmap.ic_launcher);
                builder.setMessage(AddEmployee.this.newStaff.category + " was added successfully.")
                        .setPositiveButton("Add more", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                AddEmployee.this.nameField.setText("");
                                AddEmployee.this.nssfNumberField.setText("");
                                AddEmployee.this.amountField.setText("");
                                AddEmployee.this.contributionView.setText("");
                                AddEmployee.this.employeeContributionView.setText("");
                                AddEmployee.this.employerContributionView.setText("");
                                AddEmployee.this.nameField.requestFocus();
                                AddEmployee.this.mode = "new";
                            }
                        }
                        ).setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                AddEmployee.this.finish();
                            }
                        }
                        );
                builder.setCancelable(false);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEmployee.this);
                builder.setTitle("Failed!").setIcon(R.mipmap.ic_launcher).setMessage("Failed to Add New Staff")
                        .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        }

        protected void onPreExecute() {
            AddEmployee.this.submitButton.setVisibility(View.GONE);
            AddEmployee.this.progressBar.setVisibility(View.VISIBLE);
        }

        protected Object doInBackground(String... params) {
            try {
                AddEmployee.this.upsertStaff(AddEmployee.this.newStaff);
                return "ok";
            } catch (Exception e) {
                e.toString();
                return "error";
            }
        }
    }

    /**
     * Removes editedStaff from the stored list on a worker thread and, on success, chains
     * AddEmployeeTask to store newStaff. The progress bar appears only once that add task starts.
     */
    class UpdateEmployeeTask extends AsyncTask<String, Void, Object> {
        UpdateEmployeeTask() {
        }

        protected void onPostExecute(Object result) {
            String response = (String) result;
            // A failed removal ends the chain here, so no add is attempted.
            if ((!response.equalsIgnoreCase("ok")) || (AddEmployee.this.editedStaff == null)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEmployee.this);
                builder.setTitle("Failed!").setIcon(R.mipmap.ic_launcher).setMessage("Failed to Remove Staff")
                        .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            } else {
                AddEmployee.this.addTask = new AddEmployeeTask();
                AddEmployee.this.addTask.execute(new String[] { "" });
            }
        }

        protected void onPreExecute() {
        }

        protected Object doInBackground(String... params) {
            try {
                AppPreferences prefs = new AppPreferences(AddEmployee.this);
                prefs.removeStaff(AddEmployee.this.editedStaff);
                return "ok";
            } catch (Exception e) {
                e.toString();
                return "error";
            }
        }
    }
}
