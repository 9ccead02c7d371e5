/*
 * Lets the user build a list of past employers for a benefits claim, each with a start and end
 * year, and moves the claim to the next pager page once the list is saved. The list lives in the
 * employments field. It is loaded from AppPreferences when the view is created, grown by the add
 * button, shrunk by each row's delete button, and redrawn by refreshEmploymentList after every
 * change. Saving turns the list into JSON array text, then showLastEmployerDialog asks for the
 * last employer's name and writes both into the stored claim. The claim activity's static
 * activeInstance supplies the pager, progress bar and loading overlay throughout.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import common.view.text.input.FieldValidator;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;

public class EmploymentHistoryFragment extends Fragment {

    // Input fields and UI components
    EditText employerNameInput;
    TextView startDateView;
    TextView endDateView;
    Button addButton;
    LinearLayout employerSection;
    ImageButton saveButton;
    /**
     * Entries in display order. A row's delete button removes by its index in this list, and this
     * same list object is assigned to the claim's amounts on delete and on Proceed.
     */
    ArrayList<Amount> employments;
    ImageButton backButton;
    LinearLayout employerContainer;
    private ProgressBar progressBar;

    // Date picker tracking
    private int day;
    /**
     * Set to today each time a picker opens and to the picked date when one is set. After a pick,
     * month is 1-based (choosing March stores 3), unlike the 0-based Calendar.MONTH value stored
     * on open.
     */
    private int month;
    private int year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.benefits_claim_emphistory, container, false);

        // Initialize UI elements
        saveButton = view.findViewById(R.id.save_btn);
        backButton = view.findViewById(R.id.back_btn);
        progressBar = view.findViewById(R.id.progress);
        addButton = view.findViewById(R.id.btn_add_emp_row);
        employerNameInput = view.findViewById(R.id.empNameEdt);
        startDateView = view.findViewById(R.id.empStartEdt);
        endDateView = view.findViewById(R.id.empEndEdt);
        employerSection = view.findViewById(R.id.employer_lin);
        // Holds the rows that refreshEmploymentList inflates. It is emptied and refilled on every
        // refresh.
        employerContainer = view.findViewById(R.id.employerContainerEdit);

        // Back button navigates to previous page
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the shared pager back one page, using the activity instance held in
                // BenefitsClaimActivity.activeInstance.
                BenefitsClaimActivity.activeInstance.viewPager.setCurrentItem(
                        BenefitsClaimActivity.activeInstance.viewPager.getCurrentItem() - 1);
            }
        });

        // Load employment data from preferences
        AppPreferences prefs = new AppPreferences(getActivity());
        // A new list filled from the stored claim. Entries added here reach preferences only when
        // a delete or Proceed stores the list back.
        employments = new ArrayList<>();
        employments.addAll(prefs.getBenefitsData().amounts);

        // Show date picker dialogs for start and end date
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date fields use the same picker method. The clicked view is passed along
                // and is the field that receives the chosen year.
                showDatePickerDialog(v);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });

        // Handle adding a new employment entry
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide keyboard
                View view = getActivity().getCurrentFocus();
                // Hiding the keyboard needs the focused view's window token. When nothing holds
                // focus there is nothing to hide.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Collect input values
                String employerName = employerNameInput.getText().toString().trim();
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();

                // Validate and add to the list
                if (employerName.length() > 2 && startDate.length() > 3 && endDate.length() > 3) {
                    // Adds to the in-memory list only. The inputs are then cleared and the rows
                    // rebuilt, but nothing is written to preferences here.
                    employments.add(new Amount(endDate, employerName, startDate, "~ UGX", "edit"));
                    // Clear input fields
                    employerNameInput.setText("");
                    startDateView.setText("");
                    endDateView.setText("");
                    refreshEmploymentList();
                } else {
                    Toast.makeText(getActivity(), "Incomplete Company Values!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Save button handler
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide keyboard
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                try {
                    // Check if employment data is available
                    if (employments != null && employments.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Oops!");
                        builder.setMessage("Add your Employment History")
                                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        BenefitsClaimActivity.activeInstance.hideLoading();
                                    }
                                });
                        builder.show();

                    } else {
                        // Format employment history as JSON string
                        AppPreferences prefs = new AppPreferences(getActivity());
                        String historyJson = "[";
                        // Builds the JSON array text by hand. The first entry is written bare and
                        // each later one with a leading comma, so two employers give
                        // "[{...},{...}]". Each object holds the employer (code), a period of type
                        // and name joined by "-", a contribution of "0", and the stored id as
                        // nssfnumber.
                        for (int i = 0; i < employments.size(); i++) {
                            if (i == 0)
                                historyJson += "{\"employer\":\"" + employments.get(i).code + "\",\"period\":\"" + employments.get(i).type + "-" + employments.get(i).name + "\",\"contribution\":\"0\",\"nssfnumber\":\"" + prefs.getId() + "\"}";
                            else if (i <= (employments.size() - 1))
                                historyJson += ",{\"employer\":\"" + employments.get(i).code + "\",\"period\":\"" + employments.get(i).type + "-" + employments.get(i).name + "\",\"contribution\":\"0\",\"nssfnumber\":\"" + prefs.getId() + "\"}";
                        }
                        historyJson += "]";

                        // Try to retrieve existing last employer value
                        String lastEmployer = prefs.getBenefitsData().json.optString("last_employer_name", "");
                        // Pre-fills the dialog that finishes the save with the last employer name
                        // stored earlier, or with an empty string if none was stored.
                        showLastEmployerDialog(getActivity(), historyJson, lastEmployer);
                    }
                } catch (Exception e) {
                    // Handle unexpected errors
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // An exception while building the text ends in a non-cancelable alert whose ok
                    // button does nothing. The loading overlay is also hidden.
                    builder.setTitle("Oops!");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Something went wrong, try again")
                            .setPositiveButton("ok", new NoOpDialogListener(EmploymentHistoryFragment.this));
                    builder.setCancelable(false);
                    builder.show();
                    BenefitsClaimActivity.activeInstance.hideLoading();
                    e.toString();
                }
            }
        });

        // Draws the entries loaded above into the container. The save button is shown only when
        // there is at least one entry.
        refreshEmploymentList(); // Populate list on load
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensure keyboard is hidden on resume
        View view = getActivity().getCurrentFocus();
        // Hides the keyboard whenever the page resumes, if some view holds focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the date picker dialog to select start or end employment dates.
     */
    public void showDatePickerDialog(final View v) {
        // Resets day, month and year to today on every call, so a previous pick is not carried
        // into the next dialog.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        day = today.get(Calendar.DAY_OF_MONTH);
        month = today.get(Calendar.MONTH);
        year = today.get(Calendar.YEAR);

        MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(year, month, day);
        CalendarDatePickerDialogFragment calendarPickerDialog = new CalendarDatePickerDialogFragment();

        calendarPickerDialog.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int yr, int monthOfYear, int dayOfMonth) {
                int oldDate = day;
                int oldMonth = month;
                int oldYear = year;

                // Update variables
                month = monthOfYear + 1;
                day = dayOfMonth;
                year = yr;

                // Set selected year to the target TextView
                TextView textView = (TextView) v;
                // Only the year is written to the field, so each entry's dates are year strings
                // such as "2015". The stored day and month are not read anywhere else in this
                // class.
                textView.setText("" + year);
            }
        });

        calendarPickerDialog.setFirstDayOfWeek(1);
        calendarPickerDialog.setPreselectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // A null start leaves earlier dates open, while maxDate stops any pick after today.
        calendarPickerDialog.setDateRange(null, maxDate);
        calendarPickerDialog.setDoneText("Done");
        calendarPickerDialog.setCancelText("Cancel");
        calendarPickerDialog.setThemeLight();

        calendarPickerDialog.show(getActivity().getSupportFragmentManager(), "tag_date_picker_frag");
    }

    /**
     * Displays a dialog to confirm or edit the last employer name before saving.
     */
    public void showLastEmployerDialog(final Context context, final String historyJson, final String lastEmployer) {
        String title, message;
        AppPreferences prefs = new AppPreferences(getActivity());
        // A claim_type of "EE", in any case, switches the wording to "previous employer". Any
        // other value, or a missing one read as "none", asks for the last employer.
        String claimType = prefs.getBenefitsData().json.optString("claim_type", "none");

        // Set dialog text based on claim type
        if (claimType.equalsIgnoreCase("EE")) {
            title = "Previous Employer";
            message = "Enter your previous Employer";
        } else {
            title = "Last Employer";
            message = "Enter your Last Employer (company name)";
        }

        LinearLayout layout = new LinearLayout(context);
        final EditText employerInput = new EditText(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lastEmployerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams unusedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(llParams);

        employerInput.setHint(message);
        employerInput.setTextSize(15);
        employerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Typed text is upper-cased, so the name is entered in capitals.
        employerInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        lastEmployerParams.setMargins(50, 10, 50, 10);
        employerInput.setLayoutParams(lastEmployerParams);
        // Pre-filled with the stored last employer so the user can accept it or edit it.
        employerInput.setText(lastEmployer);

        layout.addView(employerInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setIcon(R.drawable.logo)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Validate input
                        int ok = FieldValidator.validateField(employerInput);
                        // A result of 0 from FieldValidator means the field was rejected. The
                        // dialog is opened again with the original pre-fill, so the rejected text
                        // is replaced.
                        if (ok == 0) {
                            showLastEmployerDialog(context, historyJson, lastEmployer);
                            return;
                        }

                        try {
                            String empName = employerInput.getText().toString().trim();
                            AppPreferences prefs = new AppPreferences(getActivity());
                            ClaimSubmission.ClaimData claim = prefs.getBenefitsData();
                            // claim and data come from two separate reads of preferences.
                            // Assigning data back to claim.json below makes the saved claim carry
                            // the two new keys whatever getBenefitsData returns.
                            JSONObject data = prefs.getBenefitsData().json;

                            // employment_history is stored as a string holding the array text, not
                            // as a nested JSONArray.
                            data.put("employment_history", historyJson);
                            data.put("last_employer_name", empName);

                            claim.json = data;
                            // Gives the claim the fragment's own list, so the saved amounts match
                            // the rows on screen.
                            claim.amounts = employments;

                            // Update progress and navigate to next tab
                            BenefitsClaimActivity.activeInstance.claimProgress.setProgress(100);
                            BenefitsClaimActivity.activeInstance.setPageCount(4);
                            BenefitsClaimActivity.activeInstance.viewPager.setCurrentItem(
                                    BenefitsClaimActivity.activeInstance.viewPager.getCurrentItem() + 1);
                            AppUtils.saveClaimData(getActivity(), claim);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    // Closes the dialog without saving, and the list stays in memory.
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing, stay
                    }
                });

        builder.setView(layout);
        builder.setCancelable(false);

        try {
            // A failure to open the dialog is caught and printed rather than thrown to the caller.
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the list of employment entries shown to the user.
     */
    public void refreshEmploymentList() {

        // The loading overlay shown here is hidden at the end even if building a row fails,
        // because exceptions are caught before the final hideLoading.
        BenefitsClaimActivity.activeInstance.showLoading("a moment please...");
        // Clears the old rows first so each refresh draws every entry once.
        employerContainer.removeAllViews();
        LayoutInflater inflater;
        AppPreferences prefs = new AppPreferences(getActivity());
        try {
            // An empty in-memory list is refilled from the stored claim before drawing. A delete
            // writes the shortened list to preferences before its refresh runs.
            if (employments != null && employments.isEmpty()) {
                employments.addAll(prefs.getBenefitsData().amounts);
            }

            if (employments == null || employments.isEmpty()) {
                // If no employment data exists, hide save button
                saveButton.setVisibility(View.INVISIBLE);
            } else {
                // Loop through each employment and add as a row
                int childCount = employments.size();
                for (int i = 0; i < childCount; i++) {

                    inflater = LayoutInflater.from(getActivity());
                    View view = inflater.inflate(R.layout.profile_child_item, null, false);

                    TextView displayNumber = view.findViewById(R.id.txt_number);
                    TextView displayEmployer = view.findViewById(R.id.childname_val);
                    TextView displayDate = view.findViewById(R.id.dob_val);
                    ImageButton deleteBtn = view.findViewById(R.id.deleteBtn);

                    deleteBtn.setVisibility(View.VISIBLE);
                    // Numbering is 1-based, so the entry at index 0 shows as 1.
                    displayNumber.setText((i + 1) + "");
                    displayEmployer.setText(employments.get(i).code);
                    displayDate.setText(employments.get(i).type + " - " + employments.get(i).name);

                    // The tag is the entry's index when this row was drawn, and it is read back
                    // when the button is clicked.
                    deleteBtn.setTag(i); // store row index
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Unboxing to int makes remove pick the index overload. Passing the
                            // Integer object would instead search the list for an equal element.
                            int currentIndex = (Integer) view.getTag();

                            // Remove entry from list
                            employments.remove(currentIndex);

                            // Save updated list to preferences
                            ClaimSubmission.ClaimData claim = prefs.getBenefitsData();
                            // Replaces the claim's amounts with this list and stores it through
                            // AppPreferences directly.
                            claim.amounts = employments;
                            prefs.saveBenefitsData(claim);

                            final Handler handler = new Handler();
                            // The rows are rebuilt one second (1000 ms) later rather than at once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshEmploymentList();
                                }
                            }, 1000);

                        }
                    });

                    // Styling based on SDK version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // getColor and getDrawable with a theme argument exist from API 23 (M).
                        // Older versions use the one-argument forms.
                        displayNumber.setTextColor(getResources().getColor(R.color.colorAccentDark, getActivity().getTheme()));
                        displayEmployer.setTextColor(getResources().getColor(R.color.colorAccentDark, getActivity().getTheme()));
                    } else {
                        displayNumber.setTextColor(getResources().getColor(R.color.colorAccentDark));
                        displayEmployer.setTextColor(getResources().getColor(R.color.colorAccentDark));
                    }

                    // Rows alternate backgrounds: even indexes get the blue rounded drawable and
                    // odd ones plain white, so rows 0, 1 and 2 come out blue, white, blue.
                    if (i % 2 == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.setBackground(getResources().getDrawable(R.drawable.round_co_btn_blue, getActivity().getTheme()));
                        } else {
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_co_btn_blue));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.setBackgroundColor(getResources().getColor(R.color.white, getActivity().getTheme()));
                        } else {
                            view.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }

                    employerContainer.addView(view);
                }
                // Reached only after at least one row has been added.
                saveButton.setVisibility(View.VISIBLE); // Show save button when data is present
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try/catch, so the overlay is hidden on both success and failure.
        BenefitsClaimActivity.activeInstance.hideLoading();
    }
}
