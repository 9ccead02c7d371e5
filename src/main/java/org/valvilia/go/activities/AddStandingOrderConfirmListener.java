package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Confirm button. It behaves exactly like the retry listener: cancel, then reload with the host's
 * member id.
 */
class AddStandingOrderConfirmListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.StandingOrderHost owner;
    AddStandingOrderConfirmListener(AddStandingOrderActivity.StandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        AddStandingOrderActivity.StandingOrderHost parent = owner;
        parent.activity.reload(parent.id);
    }
}
