package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class NinUpdateConfirmListener implements DialogInterface.OnClickListener {
    final NINUpdateDialogListener parent;


    NinUpdateConfirmListener(NINUpdateDialogListener NINUpdateActivity){
        this.parent = NINUpdateActivity;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // The order here is ninNumber, url, seq. It differs from the employer listener, so check
        // it against a's parameters.
        parent.outer.a(parent.ninNumber, parent.url, parent.seq);


    }
}
