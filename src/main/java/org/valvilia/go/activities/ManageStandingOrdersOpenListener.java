package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the standing orders list and closes the current screen.
 */
class ManageStandingOrdersOpenListener implements DialogInterface.OnClickListener {
    final StandingOrderTask task;

    ManageStandingOrdersOpenListener(StandingOrderTask task) {
        this.task = task;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        // The list is started before finishing, so Back does not return to the closed screen.
        // ManageStandingOrders by name: it comes with the standing orders (issue 11); then ManageStandingOrders.class.
        task.activity.startActivity(new Intent().setClassName(task.activity, "org.valvilia.go.activities.ManageStandingOrders"));
        task.activity.finish();
    }
}
