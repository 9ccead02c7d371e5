/*
 * Dialog button handler that forwards the registration fields held in a RegisterMailHolder to its
 * owner's submitRegistration. The button index is ignored, so any button it is attached to
 * submits.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class ForwardClickListener implements DialogInterface.OnClickListener {
    final RegisterMailActivity.RegisterMailHolder holder;

    ForwardClickListener(RegisterMailActivity.RegisterMailHolder aHolder) {
        holder = aHolder;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.owner.submitRegistration(holder.name, holder.nssfNumber, holder.phone, holder.email, holder.context, holder.activity);
    }
}
