/*
 * Dialog button listener that finishes the activity reached through the dialog listener's owner
 * field, whichever button is pressed; the which argument is never read.
 */
package org.valvilia.go.activities;

import org.valvilia.go.activities.NINUpdateActivity.NINUpdateDialogListener;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class NINUpdateFinishListener implements DialogInterface.OnClickListener
{
    final NINUpdateDialogListener owner;

    NINUpdateFinishListener(NINUpdateDialogListener owner) {
        this.owner = owner;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.finish();
    }
}
