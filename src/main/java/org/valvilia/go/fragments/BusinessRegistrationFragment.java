/*
 * Shows the first page of a business registration form, binding its text fields, a date field and
 * a Next button from reg_business_frag1. Tapping the date field opens a calendar picker that
 * writes the chosen date back into that field as text. Next hides the soft keyboard and moves the
 * pager owned by RegisterBusiness.instance to its second page. Nothing in this class reads the
 * entered values; the page switch alone moves the user on.
 */
package org.valvilia.go.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import org.valvilia.go.R;
import org.valvilia.go.activities.RegisterBusiness;

public class BusinessRegistrationFragment extends Fragment{
    ImageButton nextButton;
    EditText nameEdit;
    EditText ursbEdit;
    EditText addressEdit;
    EditText phoneEdit;
    EditText emailEdit;
    TextView dateText;
    TextView warningText;
    Spinner natureSpinner;
    private ProgressBar progressBar;
    private ProgressBar natureProgressBar;
    /**
     * These hold the date last handled by the picker. They are seeded from today each time the
     * picker opens and overwritten when a date is confirmed, so the month is 0-based until a pick
     * and 1-based after it.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reg_business_frag1, container, false);
        progressBar = view.findViewById(R.id.progress);
        natureProgressBar = view.findViewById(R.id.progress_nature);
        natureSpinner = view.findViewById(R.id.spinner);
        nameEdit = view.findViewById(R.id.name_edt);
        ursbEdit = view.findViewById(R.id.ursb_no);
        addressEdit = view.findViewById(R.id.address_edt);
        phoneEdit = view.findViewById(R.id.phone_edt);
        emailEdit = view.findViewById(R.id.email_edt);
        dateText = view.findViewById(R.id.date_edit_text);
        warningText = view.findViewById(R.id.warningtxt);
        nextButton = view.findViewById(R.id.go_btn);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard if a view has focus
                View viewFocus = getActivity().getCurrentFocus();
                // getCurrentFocus returns null when no view in the window has focus, and then
                // there is no window token to pass to the keyboard call.
                if (viewFocus != null) {
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                }

                // Index 1 is the pager's second page, so RegisterBusiness.instance must be set and
                // its viewPager must hold at least two pages.
                RegisterBusiness.instance.viewPager.setCurrentItem(1);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Opens a date picker preselected to today and writes the pick to dateText as day/month/year.
     * The View argument is unused; dateText's click handler calls it.
     */
    public void showDatePickerDialog(View v) {
        // Today's date is read once here and used both to seed the selected fields and to
        // preselect the picker.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);

        CalendarDatePickerDialogFragment c = new CalendarDatePickerDialogFragment();
        c.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
                int tempDay = selectedDay;
                int tempMonth = selectedMonth;
                int tempYear = selectedYear;
                selectedDay = dayOfMonth;
                // The picker reports months from 0, as Calendar.MONTH does, so 1 is added for
                // display. Picking the fifth of March arrives as monthOfYear 2 and is shown as
                // 5/3/ followed by the year.
                selectedMonth = monthOfYear+1;
                selectedYear = year;
                dateText.setText(selectedDay + "/" + selectedMonth + "/" + selectedYear);
            }
        });
        // 1 is the value of Calendar.SUNDAY.
        c.setFirstDayOfWeek(1);
        // Calendar.MONTH is already 0-based, the form the picker receives, so no adjustment is
        // made before the dialog opens.
        c.setPreselectedDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        c.setDoneText("Done");
        c.setCancelText("Cancel");
        c.setThemeLight();
        // The dialog is shown through the host activity's support fragment manager under a fixed
        // tag. The listener above runs only once a date is confirmed.
        c.show(getActivity().getSupportFragmentManager(), "tag_date_picker_frag");
    }
}
