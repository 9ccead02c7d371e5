package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.asynchtasks.StandingOrderTask;

/**
 * Confirm button. It behaves exactly like the retry listener: cancel, then reload with the host's
 * value.
 */
class AddStandingOrderConfirmListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.StandingOrderHost owner;
    AddStandingOrderConfirmListener(AddStandingOrderActivity.StandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        StandingOrderTask parent = owner;
        parent.activity.reload(parent.value);
    }
}
