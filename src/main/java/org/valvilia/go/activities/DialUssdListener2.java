/*
 * Dialog button handler that, whichever button is pressed, dials a fixed code through
 * AppUtils.dialNumber using the context given at construction.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.content.DialogInterface;

import org.valvilia.go.AppUtils;

final class DialUssdListener2 implements DialogInterface.OnClickListener {
    final Context context;

    DialUssdListener2(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AppUtils.dialNumber(DialUssdListener2.this.context, "*254%23");
    }
}
