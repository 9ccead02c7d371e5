package org.valvilia.go.activities;

import android.content.DialogInterface;

class StandingOrderDeleteListener implements DialogInterface.OnClickListener {
    final ManageStandingOrders.StandingOrderTask outer;

    StandingOrderDeleteListener(ManageStandingOrders.StandingOrderTask outer) {
        this.outer = outer;
    }

    /**
     * Hands the task's standing order to its owning activity for processing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.owner.processStandingOrder(outer.order);
    }
}
