/*
 * Click handler for the "Try again" button shown after a failed update post. Its body runs no
 * code, so pressing the button only closes the dialog.
 */
package org.valvilia.go.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    DismissDialogListener(SendUpdateFragment.UpdateTask task)
    {
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(final DialogInterface dialog, final int id)
    {
    }
}
