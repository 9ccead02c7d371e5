/*
 * Uses only the activity's sortPopup, read when the row is clicked. That field must be non-null by
 * then, and adapter and sortMode are never touched.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The close row of the statement's sort popup: dismisses the popup and leaves the order as it is.
 */
class EStatementDismissListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementDismissListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sortPopup.dismiss();
    }
}
