/*
 * Runnable that stops the refresh spinner and then loads the orders for the id stored in
 * preferences.
 */
package org.valvilia.go.activities;

import org.valvilia.go.util.AppPreferences;

class ManageStandingOrdersLoadTask implements Runnable {
    final ManageStandingOrders activity;
    ManageStandingOrdersLoadTask(ManageStandingOrders activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
        String merchantNumber = "unknown";
        if (new AppPreferences(activity).getId().length() > 0) {
            merchantNumber = new AppPreferences(activity).getId();
        }
        // Ids of one to three characters are skipped. An empty id becomes "unknown", which has
        // seven characters and is still loaded.
        if (merchantNumber.length() > 3) {
            activity.loadOrders(merchantNumber);
        }
    }
}
