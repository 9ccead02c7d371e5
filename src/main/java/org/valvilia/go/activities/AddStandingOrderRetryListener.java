package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.asynchtasks.StandingOrderTask;

/**
 * Retry button for a standing-order dialog. It reloads the screen with the value held by the host.
 */
class AddStandingOrderRetryListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.StandingOrderHost owner;
    AddStandingOrderRetryListener(AddStandingOrderActivity.StandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // The host is read through its StandingOrderTask type to reach the activity and the value
        // it carries.
        StandingOrderTask parent = owner;
        parent.activity.reload(parent.value);
    }
}
