/*
 * Dialog button handler for the end of a mobile money transaction: for the generateTRN and hasTRN
 * actions it opens CompaniesList, and for any other action it finishes the activity.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.activities.employer.CompaniesList;

class MobileMoneyNavListener implements DialogInterface.OnClickListener {
    final MobileMoneyActivity.TransactionTask owner;

    MobileMoneyNavListener(MobileMoneyActivity.TransactionTask host) {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Compared ignoring case; action must be non-null, or this call throws.
        if (owner.activity.action.equalsIgnoreCase("generateTRN")
                || owner.activity.action.equalsIgnoreCase("hasTRN"))  {
            Intent intent = new Intent(owner.activity, CompaniesList.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so back cannot return to
            // the mobile money screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            owner.activity.startActivity(intent);
        }
        else owner.activity.finish();
    }
}
