/*
 * Runnable that resets the orders screen's pull counter to zero each time it runs.
 */
package org.valvilia.go.activities;

class ManageStandingOrdersResetTask implements Runnable {
    final ManageStandingOrders activity;
    ManageStandingOrdersResetTask(ManageStandingOrders activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.pullCount = 0;
    }
}
