/*
 * Dialog button that builds a new SalaryStatementTask for the same analysis and context text,
 * stores it on the analysis and executes it.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class SalaryAnalysisStartListener implements DialogInterface.OnClickListener {

    final SalaryStatementTask activity;

    SalaryAnalysisStartListener(SalaryStatementTask pActivity) {
        this.activity = pActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Each click replaces the analysis's stored task reference with the newly created one.
        activity.analysis.statementTask = new SalaryStatementTask(activity.analysis, activity.analysis, activity.contextText);
        activity.analysis.statementTask.execute(new String[]{activity.contextText});


    }
}
