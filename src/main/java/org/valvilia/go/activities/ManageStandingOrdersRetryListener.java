package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

/**
 * Retry button for disabling a standing order. It resubmits the same three values held by the
 * host.
 */
class ManageStandingOrdersRetryListener implements DialogInterface.OnClickListener {
    final ManageStandingOrders.ManageOrdersHost owner;
    ManageStandingOrdersRetryListener(ManageStandingOrders.ManageOrdersHost owner) {
        this.owner = owner;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int id) {
        // The host is read as the submit task; the values are passed on unchanged, in
        // the same order.
        ManageStandingOrders.ManageOrdersHost parent = owner;
        parent.activity.submitOrder(parent.memberNumber, parent.orderId, parent.status);
    }
}
