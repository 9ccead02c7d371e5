/*
 * Dialog button handler that does nothing, so its button only closes the dialog; the holder passed
 * to the constructor is not stored.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(RegisterMailActivity.RegisterMailHolder aHolder) {}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
