/*
 * Runnable that resets the history screen's reload counter to zero each time it runs.
 */
package org.valvilia.go.activities;

class EmploymentHistoryResetTask implements Runnable {
    final EmploymentHistory activity;

    EmploymentHistoryResetTask(EmploymentHistory activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.reloadCount = 0;
    }
}
