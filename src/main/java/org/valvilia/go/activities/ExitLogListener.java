/*
 * Dialog button handler that first records a "select_content" analytics event tagged "back_exit",
 * then opens the fingerprint setup on the main activity, whichever button was pressed.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import org.valvilia.go.APP;

class ExitLogListener implements DialogInterface.OnClickListener  {
    final MainActivity activity;

    ExitLogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "back_exit");
        bundle.putString("item_name", "AppLockFinger");
        bundle.putString("content_type", "AppLockFinger");
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bundle);
        activity.showFingerprintSetup();
    }
}
