/*
 * Dialog button handler that asks the holder's CompaniesList to delete the schedule whose id and
 * name the CompaniesListDialog holder carries.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;

class CompanyConfirmClickListener implements DialogInterface.OnClickListener {
    final CompaniesList.CompaniesListDialog holder;

    CompanyConfirmClickListener(
            CompaniesList.CompaniesListDialog holder
    ) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int id) {
        holder.companiesList.deleteSchedule(holder.scheduleId, holder.scheduleName);
    }
}
