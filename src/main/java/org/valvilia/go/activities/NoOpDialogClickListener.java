/*
 * Dialog button listener that does nothing on click, so the dialog simply closes; its
 * RegisterMeActivity.RegisterAction argument is ignored.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener(RegisterMeActivity.RegisterAction registerAction) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
