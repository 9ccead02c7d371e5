/*
 * Dialog button handler whose click performs no action of its own; any closing of the dialog comes
 * from the dialog itself.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class ManageStandingOrdersNoOpListener implements DialogInterface.OnClickListener {
    ManageStandingOrdersNoOpListener(ManageStandingOrders.StandingOrderTask owner) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
