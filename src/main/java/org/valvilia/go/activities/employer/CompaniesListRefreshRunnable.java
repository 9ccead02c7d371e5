/*
 * Stops the CompaniesList swipe-refresh spinner, then reloads the companies for the user id that
 * the list holds.
 */
package org.valvilia.go.activities.employer;

class CompaniesListRefreshRunnable implements Runnable {
    final CompaniesList companies;

    CompaniesListRefreshRunnable(CompaniesList companies) {
        this.companies = companies;
    }

    public void run() {
        companies.swipeRefresh.setRefreshing(false);
        companies.loadCompanies(companies.userId);
    }
}
