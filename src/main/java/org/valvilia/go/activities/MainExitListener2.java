/*
 * Dialog button handler that finishes the main activity when pressed, whichever button it is
 * attached to.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MainExitListener2 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainExitListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
