/*
 * Dialog button handler that hides the soft keyboard in the notification fragment's activity, used
 * by the success dialog after a post.
 */
package org.valvilia.go.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardListener implements DialogInterface.OnClickListener
{
    final SendNotificationFragment task;
    
    HideKeyboardListener(SendNotificationFragment task)
    {
        this.task = task;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(final DialogInterface dialog, final int id)
    {
        final View curViews = this.task.getActivity().getCurrentFocus();

        // With no focused view there is no window token to pass, so nothing is hidden.
        if (curViews != null)
        {
            final InputMethodManager imm = (InputMethodManager)this.task.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 means the keyboard is hidden with no extra conditions.
            imm.hideSoftInputFromWindow(curViews.getWindowToken(), 0);
        }
    }
}
