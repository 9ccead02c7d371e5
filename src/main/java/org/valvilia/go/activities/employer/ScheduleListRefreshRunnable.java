/*
 * Stops the ScheduleList swipe-refresh spinner, then reloads the schedule with the list's current
 * user key, employer number and payroll line id.
 */
package org.valvilia.go.activities.employer;

class ScheduleListRefreshRunnable implements Runnable {
    final ScheduleList schedule;

    ScheduleListRefreshRunnable(ScheduleList schedule) {
        this.schedule = schedule;
    }

    public void run() {
        schedule.swipeRefresh.setRefreshing(false);
        schedule.loadSchedule(schedule.userKey, schedule.employerNumber, schedule.payrollLineId);
    }
}
