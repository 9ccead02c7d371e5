// Stands in for the month picker library's dialog (com.whiteelephant.monthpicker, not served by any
// registry here), under the library's own names: MonthPickerDialog is the picker dialog,
// MonthPickerDialog.OnDateSetListener its date-set listener. Only what the payroll schedule screen
// calls: a list of the months of a year, or of the years around one, and the choice handed to the
// listener.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormatSymbols;

public class MonthPickerDialog {

    /** Told the chosen month (0-11) and year. */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    /**
     * A picker of the months of the year (with the given month marked), or with yearOnly of the
     * years from two before to one after it (with the year marked).
     */
    public MonthPickerDialog(Context context, final OnDateSetListener listener, final int year, final int month, final boolean yearOnly) {
        final String[] items = new String[yearOnly ? 4 : 12];
        String[] months = new DateFormatSymbols().getMonths();
        for (int i = 0; i < items.length; i++) items[i] = yearOnly ? String.valueOf(year - 2 + i) : months[i];
        dialog = new AlertDialog.Builder(context)
                .setTitle(yearOnly ? "Select year" : "Select month")
                .setSingleChoiceItems(items, yearOnly ? 2 : month, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A tap dismisses the dialog and reports the choice at once, with no OK or
                        // Cancel step as in the library's picker.
                        d.dismiss();
                        if (yearOnly) listener.onDateSet(month, year - 2 + which);
                        else listener.onDateSet(which, year);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
