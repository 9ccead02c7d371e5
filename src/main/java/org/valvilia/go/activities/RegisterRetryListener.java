/*
 * Dialog button handler that repeats a registration submission with the values stored in a
 * RegisterAction.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class RegisterRetryListener implements DialogInterface.OnClickListener {

    final RegisterMeActivity.RegisterAction action;

    RegisterRetryListener(RegisterMeActivity.RegisterAction rAction){

        action = rAction;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the same three stored values in order, so the retry sends exactly what the action
        // captured.
        action.owner.submitRegistration(action.valueA, action.valueB, action.valueC);
    }
}
