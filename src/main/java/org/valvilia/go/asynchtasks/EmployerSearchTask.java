/*
 * Builds the company-search form on a worker thread and posts it to AppUtils.testConfig plus
 * "search_employer", returning the reply body unparsed.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * Searches the registered companies by name. Subclasses consume the result: the server response,
 * or "error" if anything inside the try throws.
 */
public abstract class EmployerSearchTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects two strings in order: user key (or "guest"), company name.
        String[] args = (String[]) params;
        // The cast and both index reads sit outside the try, so an array that is not a String[] or
        // has fewer than two entries throws instead of giving "error".
        String userKey = args[0];
        String name = args[1];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            // The same user key is sent under two field names, adfad()[2] and adfad()[11].
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[15], name);

            String url = AppUtils.testConfig + "search_employer";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // The catch is empty, so result stays "error" whenever the field lookups or the post
        // throw.
        return result;
    }
}
