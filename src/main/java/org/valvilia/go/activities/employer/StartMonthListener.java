/*
 * Stores selectedMonth plus one in the ScheduleList's currentMonth, so 0 becomes 1, then opens the
 * year picker to finish choosing the period.
 */
package org.valvilia.go.activities.employer;

class StartMonthListener implements com.whiteelephant.monthpicker.MonthPickerDialog.OnDateSetListener {
    final ScheduleList schedule;

    StartMonthListener(ScheduleList scheduleList) {
        schedule = scheduleList;
    }

    @Override
    public void onDateSet(int selectedMonth, int selectedYear) {
        schedule.currentMonth = selectedMonth + 1;
        int month = schedule.currentMonth;
        schedule.showYearPicker();
    }
}
