/*
 * Dialog button handler that cancels its dialog; the frequency task uses it as the CANCEL button
 * of its retry prompt.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    CancelDialogListener2(FrequencySourcesTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
