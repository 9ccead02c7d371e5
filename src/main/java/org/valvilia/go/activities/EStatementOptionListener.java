/*
 * Holds its EStatementActivity and looks up adapter, sortMode and sortPopup only on a click. A
 * null adapter is allowed, but a null sortPopup is not.
 */
package org.valvilia.go.activities;

import android.view.View;

/**
 * The "company, descending" row of the statement's sort popup: applies sort mode 2.
 */
class EStatementOptionListener implements View.OnClickListener {
    final EStatementActivity activity;
    EStatementOptionListener(EStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sort mode 2 is applied and recorded only when an adapter exists. The popup is dismissed
        // either way.
        if (activity.adapter != null) {
            activity.adapter.sortItems(2);
            activity.sortMode = 2;
        }
        activity.sortPopup.dismiss();
    }
}
