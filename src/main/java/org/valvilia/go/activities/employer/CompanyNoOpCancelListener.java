/*
 * Dialog button handler with an empty body, so its button only closes the dialog; the holder
 * argument is ignored.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;

class CompanyNoOpCancelListener implements DialogInterface.OnClickListener {
    CompanyNoOpCancelListener(
            CompaniesList.CompaniesListDialog holder
    ) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
