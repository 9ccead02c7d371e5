/*
 * Click handler for the statement sort popup that resets the list to sort mode 0 and closes the
 * popup.
 */
package org.valvilia.go.activities;

import android.view.View;

class EStatementCloseListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementCloseListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no adapter yet, sortMode is left unchanged, but the popup still closes.
        if (activity.adapter != null) {
            activity.adapter.sortItems(0);
            activity.sortMode = 0;
        }
        activity.sortPopup.dismiss();
    }
}
