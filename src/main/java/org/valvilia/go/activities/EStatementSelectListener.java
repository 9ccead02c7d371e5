/*
 * Click handler for the statement sort popup that sorts the list in mode 1, records that mode on
 * the activity and closes the popup.
 */
package org.valvilia.go.activities;

import android.view.View;

class EStatementSelectListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementSelectListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mode is stored only when an adapter exists, so sortMode stays in step with the
        // adapter.
        if (activity.adapter != null) {
            activity.adapter.sortItems(1);
            activity.sortMode = 1;
        }
        activity.sortPopup.dismiss();
    }
}
