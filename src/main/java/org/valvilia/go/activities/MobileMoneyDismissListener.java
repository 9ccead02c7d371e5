/*
 * Closes the screen behind the given MobileMoneyAction when its dialog button is pressed; the
 * action's activity field must be non-null then.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyDismissListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.MobileMoneyAction mobileMoneyActivity;

    MobileMoneyDismissListener(MobileMoneyActivity.MobileMoneyAction mobileMoneyActivity) {
        this.mobileMoneyActivity = mobileMoneyActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        mobileMoneyActivity.activity.finish();
    }
}
