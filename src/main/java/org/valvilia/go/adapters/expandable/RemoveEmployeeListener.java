/*
 * Asks for confirmation before removing the PriceItem tagged on the clicked view. Only the
 * dialog's Remove button calls ScheduleList.activeInstance.removeEmployee with that item.
 */
package org.valvilia.go.adapters.expandable;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.R;
import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.classes.PriceItem;

class RemoveEmployeeListener implements View.OnClickListener {
    final ScheduleExpandableAdapter.ScheduleParentViewHolder holder;

    RemoveEmployeeListener(ScheduleExpandableAdapter.ScheduleParentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Declared final so the dialog's button listener can capture it; the message shows its
        // category.
        final PriceItem item = (PriceItem)view.getTag();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(holder.adapter.context);
        dialogBuilder.setTitle("Attention!").setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setMessage("You're about to Remove " + item.category).setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScheduleList.activeInstance.removeEmployee(item);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog is not cancelable, so back or an outside tap can't close it. The user must
        // pick Remove or Cancel, and Cancel only dismisses it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
}
