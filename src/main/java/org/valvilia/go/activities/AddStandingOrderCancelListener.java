/*
 * Dialog button handler that cancels the dialog it belongs to, so any cancel listener set on that
 * dialog runs.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class AddStandingOrderCancelListener implements DialogInterface.OnClickListener {
    AddStandingOrderCancelListener(AddStandingOrderActivity.StandingOrderHost owner) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
