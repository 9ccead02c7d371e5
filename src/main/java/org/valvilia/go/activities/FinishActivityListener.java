/*
 * Dialog button listener that, on any click, calls finish on the analysis held by the
 * SalaryStatementTask it was built with.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final SalaryStatementTask activity;

    FinishActivityListener(SalaryStatementTask pActivity) {
        this.activity = pActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.analysis.finish();

    }
}
