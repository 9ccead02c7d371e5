/*
 * Retry button for NINUpdateActivity's failed member lookup: pressing it calls registerMember
 * again on the outer activity of the dialog listener it was built with.
 */
package org.valvilia.go.activities;

import org.valvilia.go.activities.NINUpdateActivity.NINUpdateDialogListener;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class NinUpdateRetryListener implements DialogInterface.OnClickListener {
    /**
     * Holds the values of the failed request; they are read only when the button is pressed.
     */
    final NINUpdateDialogListener parent;


    NinUpdateRetryListener(NINUpdateDialogListener NINUpdateActivity){
        this.parent = NINUpdateActivity;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // The lookup is sent again with its NIN, mother and member id, in registerMember's order.
        parent.outer.registerMember(parent.ninNumber, parent.url, parent.seq);


    }
}
