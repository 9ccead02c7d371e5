/*
 * Dialog button listener that, on click, calls finish on the analysis held by the
 * SalaryStatementTask passed to its constructor.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class FinishActivityOnOkListener implements DialogInterface.OnClickListener {

    final SalaryStatementTask activity;

    FinishActivityOnOkListener(SalaryStatementTask pActivity) {
        this.activity = pActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.analysis.finish();

    }
}
