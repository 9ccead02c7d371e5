/*
 * Drives the employment history screen around a background load. onPreExecute shows the loading
 * bar and locks the add button, and onPostExecute undoes that. It then either offers a retry,
 * reports the server's message, or turns the returned rows into list items. Parsed rows are
 * appended to the activity's historyList, saved through AppPreferences and shown in a sorted
 * EmploymentAdapter. Dialogs are built every time but shown only while EmploymentHistory.isResumed
 * is true.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.adapters.EmploymentAdapter;
import org.valvilia.go.asynchtasks.EmploymentTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;

class EmploymentHistoryTask extends EmploymentTask {
  final EmploymentHistory owner;
    /**
     * Kept so EmploymentRetryListener can start a new task with the same request text.
     */
    final String requestText;
  
  EmploymentHistoryTask(EmploymentHistory owner, String requestText) {
      this.owner = owner;
this.requestText = requestText;
  }
  

  @Override
  protected void onPostExecute(Object result) {
    // The result must be non-null; a null would throw on the equalsIgnoreCase check below.
    String response = (String)result;
      ProgressDialog progressDialog = owner.progressDialog;
      if (progressDialog != null) {
          progressDialog.dismiss();
      }
      owner.addFab.setEnabled(true);
      owner.loadingBar.setVisibility(View.INVISIBLE);
      // The literal "error", in any case, marks a failed request. The refresh layout is shown
      // again, and the dialog cannot be cancelled, so the user must retry or leave.
      if (response.equalsIgnoreCase("error")) {
      owner.refreshLayout.setVisibility(View.VISIBLE);
      AlertDialog.Builder retryDialog = new AlertDialog.Builder(owner);
      retryDialog.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new EmploymentRetryListener(this)).setNegativeButton("Cancel", new EmploymentFinishListener(this));
      retryDialog.setCancelable(false);
      if (EmploymentHistory.isResumed) {
        retryDialog.show();
      }
      return;
    }
      try {
      JSONObject reply = new JSONObject(response);
      // Success needs two things: the integer under the key at index 34 of APP._instance.adfad()
      // must equal 200, and the trimmed "response" text must be "success".
      if ((reply.optInt(APP._instance.adfad()[34]) == 200) && (reply.optString("response").trim().equalsIgnoreCase("success"))) {
        // A fresh list on each success, so cachedCompanies never carries rows from an earlier
        // response.
        owner.cachedCompanies = new ArrayList();
        JSONArray rows = new JSONObject(response).optJSONArray("data");
        int i;
        if ((rows != null) && (rows.length() > 0)) {
          i = 0;
          while (i < rows.length()) {
            JSONObject row = rows.getJSONObject(i);
            String endDate = AppUtils.firstWord(row.optString("enddate", "End Date"));
            String companyName = row.optString("companyname", "Company");
            String startDate = row.optString(APP._instance.adfad()[36], "Start Date");
            // Keeps only the first space-separated token, so the default "Start Date" becomes
            // "Start". The length check covers input made only of spaces, whose split yields an
            // empty array.
            String dateParts[] = startDate.split(" ");
            if (dateParts.length > 0) {
              startDate = dateParts[0];
            }
            Amount company = new Amount(endDate, companyName, startDate, "", "edit");
            owner.cachedCompanies.add(company);
            i++;
          }
        }
        // The blank row and the "OTHER COMPANIES:" row are added only after at least one parsed
        // company. The whole cached list is then appended to historyList, which keeps its earlier
        // entries.
        if (!owner.cachedCompanies.isEmpty()) {
          owner.cachedCompanies.add(new Amount("", "", "", "", "edit"));
          owner.cachedCompanies.add(new Amount("", "OTHER COMPANIES:", "", "", "edit"));
          if (owner.historyList != null) {
            owner.historyList.addAll(owner.cachedCompanies);
          }
          new AppPreferences(owner).setEmploymentHistory(owner.historyList);
          owner.historyAdapter = new EmploymentAdapter(owner, owner.historyList);
          owner.recyclerView.setAdapter(owner.historyAdapter);
          owner.historyAdapter.sortItems();
          owner.recyclerView.setVisibility(View.VISIBLE);
        }
        owner.refreshLayout.setVisibility(View.INVISIBLE);
      } else {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(owner);
        // Any other reply shows the server's "response" text; its only button finishes the screen
        // through ActivityFinishListener.
        messageDialog.setMessage(new JSONObject(response).optString("response")).setPositiveButton("Okay", new ActivityFinishListener(this));
        messageDialog.setCancelable(false);
        if (EmploymentHistory.isResumed) {
          messageDialog.show();
        }
      }
    } catch (JSONException e) {
        e.printStackTrace();
    }
  }
  

  @Override
  protected void onPreExecute() {
    owner.loadingBar.setVisibility(View.VISIBLE);
    owner.refreshLayout.setVisibility(View.GONE);
    owner.addFab.setEnabled(false);
  }
}
