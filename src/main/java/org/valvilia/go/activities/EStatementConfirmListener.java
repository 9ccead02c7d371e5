/*
 * Keeps the EStatementActivity and reads its adapter, sortMode and sortPopup fields only when the
 * row is clicked. sortPopup must be set by then, while adapter may still be null.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The "interest only" row of the statement's sort popup: applies sort mode 6.
 */
class EStatementConfirmListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementConfirmListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sort mode 6 is applied and recorded only when an adapter exists. The popup is dismissed
        // either way.
        if (activity.adapter != null) {
            activity.adapter.sortItems(6);
            activity.sortMode = 6;
        }
        activity.sortPopup.dismiss();
    }
}
