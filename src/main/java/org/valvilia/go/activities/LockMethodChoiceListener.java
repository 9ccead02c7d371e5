/*
 * List-dialog listener that picks a lock method from the label at the clicked index. PIN or FINGER
 * PRINT dismisses the dialog and opens that setup on MainActivity, and Cancel only dismisses it.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class LockMethodChoiceListener implements DialogInterface.OnClickListener {


    final MainActivity activity;
    final CharSequence[] options;

    LockMethodChoiceListener(MainActivity mainActivity, CharSequence[] items) {
        this.activity = mainActivity;
        this.options = items;
    }


    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Labels are compared with equals against exact literals, so options must be the same
        // array the dialog shows. Any other label leaves the dialog open.
        if (options[item].equals("PIN")) {
            dialog.dismiss();
            activity.showPinLockDialog();
        } else if (options[item].equals("FINGER PRINT")) {
            dialog.dismiss();
            activity.showFingerprintSetup();

        } else if (options[item].equals("Cancel")) {


            dialog.dismiss();
        }
    }
}
