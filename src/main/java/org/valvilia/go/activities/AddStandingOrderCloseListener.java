/*
 * Dialog button handler that closes the whole add-standing-order screen, not only the dialog, by
 * finishing the activity the host holds.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class AddStandingOrderCloseListener implements DialogInterface.OnClickListener {
    final AddStandingOrderActivity.AddStandingOrderHost owner;
    AddStandingOrderCloseListener(AddStandingOrderActivity.AddStandingOrderHost owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.finish();
    }
}
