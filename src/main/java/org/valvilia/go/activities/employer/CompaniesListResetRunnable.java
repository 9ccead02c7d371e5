/*
 * Sets a CompaniesList's reloadCount back to zero each time it runs, whichever thread calls run.
 */
package org.valvilia.go.activities.employer;

class CompaniesListResetRunnable implements Runnable{
    final CompaniesList companies;

    CompaniesListResetRunnable(CompaniesList companies){
        this.companies= companies;
    }

    public void run() {
        companies.reloadCount=0;
    }
}
