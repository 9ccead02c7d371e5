/*
 * Dialog button handler held by a MobileMoneyAction; it finishes the activity reached through that
 * owner's activity field.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyFinishListener2 implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.MobileMoneyAction owner;
    MobileMoneyFinishListener2(MobileMoneyActivity.MobileMoneyAction host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
