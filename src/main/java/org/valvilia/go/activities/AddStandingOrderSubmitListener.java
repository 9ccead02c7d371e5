package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

/**
 * Submit button for a new standing order. The host's six values go to submitStandingOrder
 * unchanged and in order.
 */
class AddStandingOrderSubmitListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.AddStandingOrderHost owner;
    AddStandingOrderSubmitListener(AddStandingOrderActivity.AddStandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        // The host is read as the submit task to reach the activity and its values.
        AddStandingOrderActivity.AddStandingOrderHost parent = owner;
        parent.activity.submitStandingOrder(parent.id, parent.account, parent.frequency, parent.from, parent.to, parent.bank);
    }
}
