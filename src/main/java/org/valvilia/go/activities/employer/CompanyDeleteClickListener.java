/*
 * Dialog button handler whose click only reloads the CompaniesList. It passes the filter held by
 * the CompaniesListActions holder to loadCompanies.
 */
package org.valvilia.go.activities.employer;

import android.content.DialogInterface;

class CompanyDeleteClickListener implements DialogInterface.OnClickListener {
    final CompaniesList.CompaniesListActions holder;

    CompanyDeleteClickListener(
            CompaniesList.CompaniesListActions holder
    ) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.companiesList.loadCompanies(holder.filter);
    }
}
