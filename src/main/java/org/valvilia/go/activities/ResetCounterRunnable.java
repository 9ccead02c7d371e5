/*
 * Sets the activity's reloadCount back to zero each time it runs.
 */
package org.valvilia.go.activities;

class ResetCounterRunnable implements Runnable {

    final EStatementActivity activity;

    ResetCounterRunnable(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadCount = 0;
    }

}
