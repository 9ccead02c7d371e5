/*
 * Reads adapter, sortMode and sortPopup from its EStatementActivity only when clicked. sortPopup
 * has to exist by then, while a missing adapter only skips the sort.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The "amount, descending" row of the statement's sort popup: applies sort mode 4.
 */
class EStatementReceiptListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementReceiptListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sort mode 4 is applied and recorded only when an adapter exists. The popup is dismissed
        // either way.
        if (activity.adapter != null) {
            activity.adapter.sortItems(4);
            activity.sortMode = 4;
        }
        activity.sortPopup.dismiss();
    }
}
