package org.valvilia.go.activities.employer;

class StartMonthListener implements com.whiteelephant.monthpicker.d_2.c_2 {
    final ScheduleList schedule;

    StartMonthListener(ScheduleList scheduleList) {
        schedule = scheduleList;
    }

    @Override
    public void a(int selectedMonth, int selectedYear) {
        schedule.currentMonth = selectedMonth + 1;
        int month = schedule.currentMonth;
        schedule.showYearPicker();
    }
}
