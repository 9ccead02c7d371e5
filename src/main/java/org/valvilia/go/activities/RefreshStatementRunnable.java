/*
 * Swipe-to-refresh handler for EStatementActivity that first stops the refresh spinner. It then
 * reloads the statement for the stored member id, or for "unknown" when no id is stored.
 */
package org.valvilia.go.activities;

class RefreshStatementRunnable implements Runnable {

    final EStatementActivity activity;

    RefreshStatementRunnable(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // stop refresh
        activity.swipeRefresh.setRefreshing(false);

        String mNo = "unknown";
        if (new org.valvilia.go.util.AppPreferences(activity).getId().length() > 0) {
            mNo = new org.valvilia.go.util.AppPreferences(activity).getId();
        }

        // refresh
        activity.loadStatement(mNo);
    }

}
