/*
 * Click handler that takes a MobileMoneyActivity.MobileMoneyAction, keeps no reference to it and
 * does nothing on click.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyNoOpListener implements DialogInterface.OnClickListener {

    MobileMoneyNoOpListener(MobileMoneyActivity.MobileMoneyAction action){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
