/*
 * Stores the EStatementActivity and reads its adapter, sortMode and sortPopup only when the row is
 * clicked. sortPopup has to be set first, and a null adapter is tolerated.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The "amount, ascending" row of the statement's sort popup: applies sort mode 5.
 */
class EStatementStatementListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementStatementListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sort mode 5 is applied and recorded only when an adapter exists. The popup is dismissed
        // either way.
        if (activity.adapter != null) {
            activity.adapter.sortItems(5);
            activity.sortMode = 5;
        }
        activity.sortPopup.dismiss();
    }
}
