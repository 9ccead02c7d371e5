/*
 * Background step that posts a JSON body to mdu_emp with the user key, the employer and an array
 * of employees. It returns the reply text, or "error" on any exception.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class MduEmployeeTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        String userKey = args[0];
        String employer = args[1];
        // The employees argument must be JSON array text; if it cannot be parsed, the JSONArray
        // constructor throws and "error" is returned.
        String employees = args[2];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            JSONObject fields = new JSONObject();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[21], employer);
            // Employees go under index 27, not the index-26 array field used by the add and spouse
            // tasks.
            fields.put(APP._instance.adfad()[27], new JSONArray(employees));
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "mdu_emp";
            result = apiClient.postJson(url, fields);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }
}
