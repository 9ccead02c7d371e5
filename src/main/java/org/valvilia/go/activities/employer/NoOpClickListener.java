/*
 * Dialog click listener that does nothing, so its button just dismisses the dialog.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener(ScheduleList.ScheduleTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
