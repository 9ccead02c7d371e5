/*
 * Dialog button handler that does nothing on click, so its button only closes the dialog; the
 * holder argument is ignored.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;

class CompanyNoOpClickListener implements DialogInterface.OnClickListener {
    CompanyNoOpClickListener(
            CompaniesList.CompaniesListDialog holder
    ) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
