/*
 * Dialog button handler that submits a standing order. It reads the six values stored on the host
 * and passes them unchanged, in the same order, to the activity's submitStandingOrder.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class AddStandingOrderSubmitListener2 implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.AddStandingOrderHost owner;
    AddStandingOrderSubmitListener2(AddStandingOrderActivity.AddStandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        AddStandingOrderActivity.AddStandingOrderHost parent = owner;
        parent.activity.submitStandingOrder(parent.id, parent.account, parent.frequency, parent.from, parent.to, parent.bank);
    }
}
