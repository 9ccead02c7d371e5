/*
 * Dialog button listener for the NIN update dialog whose click does nothing. The TargetApi
 * annotation only affects lint checks, not runtime behaviour.
 */
package org.valvilia.go.activities;

import org.valvilia.go.activities.NINUpdateActivity.NINUpdateDialogListener;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class NinUpdateNoOpListener implements DialogInterface.OnClickListener {


    NinUpdateNoOpListener(NINUpdateDialogListener outerClass){

    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
