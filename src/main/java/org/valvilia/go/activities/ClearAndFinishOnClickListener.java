/*
 * Dialog button handler that wipes all stored app preferences through
 * AppPreferences.clearPreferences and then finishes the MainActivity it was built with, whichever
 * button was pressed.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

import org.valvilia.go.util.AppPreferences;

class ClearAndFinishOnClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    final AppPreferences app;
    ClearAndFinishOnClickListener(MainActivity activity, AppPreferences app){
        this.activity = activity;
        this.app = app;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        app.clearPreferences();
        activity.finish();
    }
}
