/*
 * Dialog button handler that opens a fresh ManageStandingOrders screen and then finishes the
 * task's activity, so the screen it came from leaves the back stack.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class ManageStandingOrdersOpenListener implements DialogInterface.OnClickListener {
    final StandingOrderTask task;

    ManageStandingOrdersOpenListener(StandingOrderTask task) {
        this.task = task;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        task.activity.startActivity(new Intent(task.activity, ManageStandingOrders.class));
        task.activity.finish();
    }
}
