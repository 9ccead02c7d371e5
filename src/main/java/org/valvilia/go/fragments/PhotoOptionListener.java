/*
 * Dispatches a picked dialog option by its exact text. The label is stored on the fragment before
 * any branch runs, then the camera or gallery opener is called.
 */
package org.valvilia.go.fragments;

import android.content.DialogInterface;

/**
 * The "Add Photo!" choice: keeps the chosen label in selectedOption (a storage grant replays it)
 * and takes the photo or opens the gallery; Cancel closes the dialog.
 */
class PhotoOptionListener implements DialogInterface.OnClickListener {
    final SendNotificationFragment fragment;
    final CharSequence[] options;

    PhotoOptionListener(SendNotificationFragment fragment, CharSequence[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedOption = options[which].toString();
        // Matching is exact and case-sensitive; any other label, such as Cancel, only dismisses
        // the dialog.
        if (fragment.selectedOption.equals("Take Photo")) {
            fragment.openCamera();
        } else if (fragment.selectedOption.equals("Choose from Library")) {
            fragment.openGallery();
        } else {
            dialog.dismiss();
        }
    }
}
