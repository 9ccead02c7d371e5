/*
 * Dialog button handler on the e-statement screen that reads the statement list cached in
 * preferences. With none stored it finishes the activity; otherwise it hides the withdraws text
 * and progress bar and shows the sort button, so the cached list stays usable.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

class StatementCheckListener implements DialogInterface.OnClickListener {

    final EStatementActivity.StatementDialogHost owner;
    StatementCheckListener(EStatementActivity.StatementDialogHost host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = new AppPreferences(owner.activity);
        ArrayList<ContributionReport> statementActivities = preferences.getStatementList();
        // A null list and an empty list are treated the same way.
        if (statementActivities == null || statementActivities.isEmpty()) owner.activity.finish();
        else {
            owner.activity.withdrawsText.setVisibility(View.GONE);
            owner.activity.progressBar.setVisibility(View.GONE);
            owner.activity.sortButton.setVisibility(View.VISIBLE);
        }
    }
}
