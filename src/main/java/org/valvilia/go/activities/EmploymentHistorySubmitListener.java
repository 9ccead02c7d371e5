/*
 * Dialog button handler that sends the pending employer entries. It builds a JSON array text from
 * the activity's pending companies, tagging each one with the stored member id. It then checks
 * that the text parses, and only after that hands the text, with the id and phone, to
 * submitEmployer.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.valvilia.go.util.AppPreferences;

class EmploymentHistorySubmitListener implements DialogInterface.OnClickListener {
    final EmploymentHistory activity;
    final AppPreferences userDetails;

    EmploymentHistorySubmitListener(EmploymentHistory activity, AppPreferences userDetails) {
        this.activity = activity;
        this.userDetails = userDetails;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The array is assembled as text. The first element has no leading comma and every later
        // one starts with one, so two companies give [{...},{...}].
        String myList = "[";
        for (int i=0; i < activity.pendingCompanies.size(); i++) {
            if (i == 0) {
                myList = new StringBuilder(myList).append("{\"companyname\":\"")
                        .append(activity.pendingCompanies.get(i).companyName).append("\","
                        + "\"startdate\":\"").append(activity.pendingCompanies.get(i).startDate).append("\","
                        + "\"enddate\":\"").append(activity.pendingCompanies.get(i).endDate).append("\","
                        + "\"nssfnumber\":\"").append(userDetails.getId()).append("\"}")
                        .toString();
            } else if (i > activity.pendingCompanies.size()-1) {
                break;
            } else {
                myList = new StringBuilder(myList).append(",{\"companyname\":\"")
                        .append(activity.pendingCompanies.get(i).companyName).append("\","
                                + "\"startdate\":\"").append(activity.pendingCompanies.get(i).startDate).append("\","
                                + "\"enddate\":\"").append(activity.pendingCompanies.get(i).endDate).append("\","
                                + "\"nssfnumber\":\"").append(userDetails.getId()).append("\"}")
                        .toString();
            }
        }
        // With no pending companies the loop adds nothing and the result is "[]", which still
        // parses and is submitted.
        myList = myList + "]";
        // A parse failure prints the trace and shows a short toast; nothing is submitted in that
        // case.
        try {
            // Validate the assembled JSON before sending it
            new JSONArray(myList);
            activity.submitEmployer(userDetails.getId(), userDetails.getUserPhone(),myList);
        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
