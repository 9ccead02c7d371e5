/*
 * Dialog click handler that passes the value in the standing-order task's order field to
 * loadOrders on the screen owning that task.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class StandingOrderDeleteListener implements DialogInterface.OnClickListener {
    final ManageStandingOrders.StandingOrderTask outer;

    StandingOrderDeleteListener(ManageStandingOrders.StandingOrderTask outer) {
        this.outer = outer;
    }

    /**
     * Loads the orders of the task's member again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.owner.loadOrders(outer.order);
    }
}
