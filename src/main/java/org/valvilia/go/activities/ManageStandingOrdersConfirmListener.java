/*
 * Dialog button handler that submits an order change. It reads the member number, order id and
 * status stored on the host and passes them unchanged, in that order, to submitOrder.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class ManageStandingOrdersConfirmListener implements DialogInterface.OnClickListener {
    final ManageStandingOrders.ManageOrdersHost owner;
    ManageStandingOrdersConfirmListener(ManageStandingOrders.ManageOrdersHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        ManageStandingOrders.ManageOrdersHost parent = owner;
        parent.activity.submitOrder(parent.memberNumber, parent.orderId, parent.status);
    }
}
