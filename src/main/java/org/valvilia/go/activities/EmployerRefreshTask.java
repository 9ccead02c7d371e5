/*
 * Ends the swipe-refresh spinner, then reloads companies with the stored id when the screen is in
 * "companylist" mode and the id is longer than three characters.
 */
package org.valvilia.go.activities;

import org.valvilia.go.util.AppPreferences;

class EmployerRefreshTask implements Runnable {

    final EmployerList employerList;
    EmployerRefreshTask(EmployerList Lt){
        employerList=Lt;
    }

    @Override
    public void run() {
        employerList.swipeRefresh.setRefreshing(false);
        String tin="unknown";
        // An empty stored id leaves "unknown", seven characters, which also passes the length
        // check below.
        if(new AppPreferences(employerList).getId().length() >0){
            tin=new AppPreferences(employerList).getId();
        }
        if(tin.length()>3 && employerList.mode.equalsIgnoreCase("companylist")){
            employerList.loadCompanies(tin);
        }
    }
}
