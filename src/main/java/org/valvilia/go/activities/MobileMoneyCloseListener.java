/*
 * Dialog button handler that finishes the activity held by the given MobileMoneyAction, closing
 * that screen whichever button was pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyCloseListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.MobileMoneyAction mobileMoneyActivity;

    MobileMoneyCloseListener(MobileMoneyActivity.MobileMoneyAction mobileMoneyActivity) {
        this.mobileMoneyActivity = mobileMoneyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mobileMoneyActivity.activity.finish();
    }
}
