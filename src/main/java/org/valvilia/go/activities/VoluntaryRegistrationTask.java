/*
 * Sends the voluntary contribution enrolment and reports the outcome on the main activity through
 * popups. onPreExecute shows a loading popup. onPostExecute hides the bottom sheet progress and
 * the volunteer layout, then parses the JSON of any non-"error" result. A code of 200 with a
 * "success" response and a true isRegistered shows the success popup, while any other code or
 * response shows a not-eligible popup.
 */
package org.valvilia.go.activities;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.asynchtasks.VoluntaryContributionTask;

class VoluntaryRegistrationTask extends VoluntaryContributionTask {
    final MainActivity activity;

    VoluntaryRegistrationTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        String s = (String) result;
        if (activity.bottomSheetProgress != null) {
            activity.bottomSheetProgress.setVisibility(View.GONE);
        }
        activity.volunteerLayout.setVisibility(View.GONE);
        // An "error" result shows nothing further here.
        if (!s.equalsIgnoreCase("error")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing or non-numeric code makes parseInt throw; the generic catch then ends
                // the method with no popup.
                int rCode = Integer.parseInt(jsonObject.optString(APP._instance.adfad()[34],""));
                String rMessage = jsonObject.optString("response","");
                if (rCode == 200 && rMessage.toLowerCase().equalsIgnoreCase("success")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // If "data" is absent, the resulting exception also lands in the generic
                    // catch.
                    boolean isRegistered = dataObject.optBoolean("isRegistered");
                    jsonObject.optJSONObject("data").optString(APP._instance.adfad()[34]);
                    // When isRegistered is false or absent, no popup is shown.
                    if (isRegistered) {
                        activity.showPopup("SUCCESS!", "Your Acme Account has been enrolled for voluntary contributions successfully. You can start saving again!\n\nAcme   a better life...", "Start Contributing", "makepayment", "success");
                    }
                } else {
                    String rMessage1 = "Your Acme Account is NOT ELIGIBLE for Voluntary contributions.";
                    // Shows the server's response text when present, otherwise the default
                    // not-eligible message.
                    MainActivity.instance.showPopup("Not Eligible!", jsonObject.optString("response",rMessage1), "No worries", "close", "failure");
                }
            } catch (JSONException ex){ex.toString();} catch (Exception e){e.toString();}
        }
    }

    @Override
    protected void onPreExecute() {
        String rMessage2 = "Registration in progress progress, please wait...";
        activity.showPopup("Voluntary Registration", rMessage2, "Loading...", "okay", "loading");
    }
}
