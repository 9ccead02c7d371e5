/*
 * Saves the picked year and builds period as currentMonth + "/" + currentYear, so it relies on
 * StartMonthListener having set the month first. It then shows the uppercased
 * AppUtils.formatMonthYear text in the period view and in the "NEW SCHEDULE" title.
 */
package org.valvilia.go.activities.employer;

class YearPickListener implements com.whiteelephant.monthpicker.MonthPickerDialog.OnDateSetListener {
    final ScheduleList schedule;

    YearPickListener(ScheduleList scheduleList) {
        schedule = scheduleList;
    }

    @Override
    public void onDateSet(int selectedMonth, int selectedYear) {
        schedule.currentYear = selectedYear;
        schedule.period = schedule.currentMonth + "/" + schedule.currentYear;
        String formatted = org.valvilia.go.AppUtils.formatMonthYear(schedule.period).toUpperCase();
        schedule.periodText.setText(formatted);
        schedule.titleText.setText("NEW SCHEDULE " + formatted);
    }
}
