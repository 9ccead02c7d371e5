/*
 * Dialog button listener that tells the NINUpdateActivity, reached through the dialog listener's
 * owner field, to submit the NIN update, whichever button fired.
 */
package org.valvilia.go.activities;

import org.valvilia.go.activities.NINUpdateActivity.NINUpdateDialogListener;

import android.content.DialogInterface;

class NINUpdateConfirmListener implements DialogInterface.OnClickListener
{
    final NINUpdateDialogListener owner;

    NINUpdateConfirmListener(NINUpdateDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.submitNinUpdate();
    }
}
