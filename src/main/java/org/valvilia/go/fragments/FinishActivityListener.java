/*
 * Dialog button handler that finishes the activity hosting the given update fragment, used by the
 * success dialog.
 */
package org.valvilia.go.fragments;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener
{
    final SendUpdateFragment task;
    
    FinishActivityListener(SendUpdateFragment task)
    {
        this.task = task;
    }
    
    public void onClick(final DialogInterface dialog, final int id)
    {
        this.task.getActivity().finish();
    }
}
