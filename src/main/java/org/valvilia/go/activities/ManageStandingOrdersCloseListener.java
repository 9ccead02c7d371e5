/*
 * Dialog button handler that closes the manage-standing-orders screen by finishing the activity
 * held by the host.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class ManageStandingOrdersCloseListener implements DialogInterface.OnClickListener {
    final ManageStandingOrders.ManageOrdersHost owner;
    ManageStandingOrdersCloseListener(ManageStandingOrders.ManageOrdersHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.finish();
    }
}
