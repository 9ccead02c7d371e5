/*
 * Dialog button handler that ignores its handler and does nothing beyond the dialog's own
 * dismissal.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnClickListener {
    RegisterCancelListener(RegisterMeActivity.RegisterAction handler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
