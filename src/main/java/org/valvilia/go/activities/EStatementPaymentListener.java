/*
 * Keeps a reference to EStatementActivity and reads its adapter, sortMode and sortPopup fields
 * only when clicked. The adapter may be absent, but the popup must be set.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The "company, ascending" row of the statement's sort popup: applies sort mode 3.
 */
class EStatementPaymentListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementPaymentListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sort mode 3 is applied and recorded only when an adapter exists. The popup is dismissed
        // either way.
        if (activity.adapter != null) {
            activity.adapter.sortItems(3);
            activity.sortMode = 3;
        }
        activity.sortPopup.dismiss();
    }
}
