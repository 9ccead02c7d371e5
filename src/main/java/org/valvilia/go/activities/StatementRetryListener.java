/*
 * Dialog button handler that retries by calling loadStatement again with the statement held by the
 * same dialog host.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class StatementRetryListener implements DialogInterface.OnClickListener {
    final EStatementActivity.StatementDialogHost owner;

    StatementRetryListener(EStatementActivity.StatementDialogHost host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.loadStatement(owner.statement);
    }
}
