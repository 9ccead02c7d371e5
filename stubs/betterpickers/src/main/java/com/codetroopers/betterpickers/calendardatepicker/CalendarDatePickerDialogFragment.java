// Stands in for the betterpickers calendar date picker (its served build needs the old Android
// support library, which no registry here serves): a dialog with the platform's DatePicker and Done
// and Cancel buttons, with only the members the app calls.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** Shows a date preselected by setPreselectedDate; Done hands the picked date to the listener. */
public class CalendarDatePickerDialogFragment extends DialogFragment {

    /** Receives the picked date; monthOfYear is zero-based, like Calendar.MONTH. */
    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private final Calendar preselected = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private String doneText = "OK";
    private String cancelText = "Cancel";

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
        onDateSetListener = listener;
        return this;
    }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear, int dayOfMonth) {
        preselected.set(year, monthOfYear, dayOfMonth);
        return this;
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public CalendarDatePickerDialogFragment setFirstDayOfWeek(int day) {
        firstDayOfWeek = day;
        return this;
    }

    public CalendarDatePickerDialogFragment setDoneText(String text) {
        doneText = text;
        return this;
    }

    public CalendarDatePickerDialogFragment setCancelText(String text) {
        cancelText = text;
        return this;
    }

    /** The dialog takes the light theme of the app's activities. */
    public CalendarDatePickerDialogFragment setThemeLight() {
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        picker.setFirstDayOfWeek(firstDayOfWeek);
        picker.updateDate(preselected.get(Calendar.YEAR), preselected.get(Calendar.MONTH), preselected.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(doneText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(CalendarDatePickerDialogFragment.this,
                                    picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(cancelText, null)
                .create();
    }
}
