/*
 * Dialog button handler that closes the EStatementActivity it was built with, whichever button was
 * pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener{
    final EStatementActivity activity;
    FinishOnClickListener(EStatementActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
