/*
 * Runnable that stops the refresh spinner and then reloads the employment history for the member
 * id stored in preferences.
 */
package org.valvilia.go.activities;

import org.valvilia.go.util.AppPreferences;

class EmploymentHistoryLoadTask implements Runnable {
    final EmploymentHistory activity;

    EmploymentHistoryLoadTask(EmploymentHistory activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
        // Fallback used when the stored id is empty; for example, an empty id leads to
        // loadHistory("unknown").
        String nssfNumber = "unknown";
        if (new AppPreferences(activity).getId().length() > 0) {
            nssfNumber = new AppPreferences(activity).getId();
        }
        activity.loadHistory(nssfNumber);
    }
}
