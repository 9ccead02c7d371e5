/*
 * Fetches the member's e-statement, parses it into a ContributionReport, and caches the balance,
 * the latest and earliest entries and the report itself in AppPreferences before returning the raw
 * reply. The Context given to the constructor serves summarize and every preference write. Each
 * write builds a new AppPreferences from that Context.
 */
package org.valvilia.go.asynchtasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

public abstract  class EStatementTask extends AsyncTask {


    public EStatementTask(Context context) {
        this.context = context;
    }

    Context  context;

    @Override
    protected Object doInBackground(Object[] pms) {
        String params[] = (String[]) pms;

        String result = "error";

        // The first String[] entry is sent under key 2 of adfad(); it is read before the try, so
        // an empty array throws instead of returning "error".
        String lastNo = params[0];

        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            postParams.put(APP._instance.adfad()[2], lastNo);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"estatement",postParams);
            // A reply of "error" skips parsing and is returned as it is.
            if(!loginResult.equalsIgnoreCase("error")){
                ContributionReport report = new ContributionReport(loginResult);
                // A parsed reply whose response message is not "Success" (case ignored) returns
                // "error" before any preference is written.
                if(!report.getResponseMessage().equalsIgnoreCase("Success"))
                    return result;
                String summary [] = report.summarize(context);

                new AppPreferences(context).touchLastUpdateDate();
                // summary[0] is used as the balance; parseNumberString converts it, and the last
                // transaction amount, before storage.
                String balance = summary[0];
                String lastDate = report.getLastEntry().optString("invoidedate");
                String lastTx = report.getLastEntry().optString("contribution");
                // The since date comes from the first entry's "invoidedate"; the last transaction
                // date and amount come from the last entry.
                String sinceDate = report.getFirstEntry().optString("invoidedate");

                //should update statement details
                new AppPreferences(context).setCurrentBalance( AppUtils.parseNumberString(balance) );
                new AppPreferences(context).setLastTransaction( AppUtils.parseNumberString(lastTx) );
                new AppPreferences(context).setLastTransDate(lastDate);
                new AppPreferences(context).setSinceDate(sinceDate);

                ArrayList<ContributionReport> x = new ArrayList<>();
                x.add(report);
                // The stored statement list holds just this one report.
                new AppPreferences(context).setStatementList(x);
                new AppPreferences(context).touchLastUpdateDate();
            }


            result = loginResult;

        } catch (Exception er) {
            // A failure after the writes began leaves the already written preferences in place,
            // while the task still returns "error".
            result = "error";
        }

        return  result;
    }

}
