/*
 * Dialog button listener whose constructor ignores its fragment and whose click does nothing, so
 * tapping it only closes the dialog.
 */
package org.valvilia.go.fragments.benefits;

import android.content.DialogInterface;

class DismissFragmentListener implements DialogInterface.OnClickListener {
    DismissFragmentListener(BankDetailsFragment bankDetailsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
