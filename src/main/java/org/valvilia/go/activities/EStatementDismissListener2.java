/*
 * Popup dismiss listener that holds its EStatementActivity and does nothing when the popup closes.
 */
package org.valvilia.go.activities;

import android.widget.PopupWindow;

class EStatementDismissListener2
implements PopupWindow.OnDismissListener {
    final EStatementActivity activity;

    EStatementDismissListener2(EStatementActivity statementActivity) {
        this.activity = statementActivity;
    }

    @Override
    public void onDismiss() {
    }
}
