/*
 * Sets a ScheduleList's reloadCount back to zero each time it runs.
 */
package org.valvilia.go.activities.employer;

class ScheduleListResetRunnable implements Runnable{
    final ScheduleList schedule;

    ScheduleListResetRunnable(ScheduleList schedule){
        this.schedule=schedule;
    }

    public void run() {
        schedule.reloadCount=0;
    }
}
