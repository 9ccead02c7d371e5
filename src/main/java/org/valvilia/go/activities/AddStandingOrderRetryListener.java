package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Retry button for a standing-order dialog. It reloads the screen with the member id held by the host.
 */
class AddStandingOrderRetryListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.StandingOrderHost owner;
    AddStandingOrderRetryListener(AddStandingOrderActivity.StandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The host is read through its own type to reach the activity and the member id
        // it carries.
        AddStandingOrderActivity.StandingOrderHost parent = owner;
        parent.activity.reload(parent.id);
    }
}
