/*
 * Dialog button handler that cancels the dialog it belongs to, which also fires any cancel
 * listener set on that dialog.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class CancelStandingOrderListener implements DialogInterface.OnClickListener {
    CancelStandingOrderListener(AddStandingOrderActivity.StandingOrderHost activity1) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
