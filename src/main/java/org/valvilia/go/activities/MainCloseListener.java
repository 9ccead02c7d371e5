/*
 * Dialog button handler that finishes the MainActivity it was built with, changing no preferences
 * and logging nothing.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MainCloseListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    MainCloseListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
