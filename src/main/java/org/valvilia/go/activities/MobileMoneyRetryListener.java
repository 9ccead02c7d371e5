/*
 * Dialog button handler that asks the action's owner activity to request the transaction again.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyRetryListener implements DialogInterface.OnClickListener {

    /**
     * Holds the values for the retry; requestTrn receives them as A, C, D, E and then B, so valueB
     * goes last.
     */
    final MobileMoneyActivity.MobileMoneyAction action;

    MobileMoneyRetryListener(MobileMoneyActivity.MobileMoneyAction action){

        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // retry with the values captured by the failed action
        action.owner.requestTrn(action.valueA, action.valueC, action.valueD, action.valueE , action.valueB);
    }
}
