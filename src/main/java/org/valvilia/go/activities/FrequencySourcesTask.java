/*
 * Loads the answer lists for the voluntary plan form and fills the two spinners on the main
 * activity. onPreExecute shows the bottom sheet progress and disables submit. onPostExecute hides
 * that progress and re-enables submit. It then either offers a retry dialog for the "error" result
 * or parses the JSON reply into spinner lists. The retry button builds a fresh task with the same
 * selection through RetryFrequencyListener, while CancelDialogListener2 only cancels the prompt.
 */
package org.valvilia.go.activities;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.FrequencyTypesTask;

class FrequencySourcesTask extends FrequencyTypesTask {
    final MainActivity mainActivity;
    /**
     * Kept so a retry can rebuild the task with the same argument it was started with.
     */
    final String selection;

    FrequencySourcesTask(MainActivity mainActivity, String selection) {
        this.mainActivity = mainActivity;
        this.selection = selection;
    }

    @Override
    protected void onPostExecute(Object result) {
        String s = (String) result;
        if (mainActivity.bottomSheetProgress != null) {
            // Progress is hidden and submit re-enabled before branching, so both the error and
            // success paths leave the form usable.
            mainActivity.bottomSheetProgress.setVisibility(View.GONE);
        }
        mainActivity.submitButton.setEnabled(true);
        if (s.equalsIgnoreCase("error")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("ACME VOLUNTARY PLAN")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("Try again",new RetryFrequencyListener(this))
                    .setNegativeButton("CANCEL",new CancelDialogListener2(this));
            String rMessage2 = "Check your internet connection and try again!";
            builder.setMessage(rMessage2);
            // Not cancelable, so the user must pick Try again or CANCEL to close it.
            builder.setCancelable(false);
            builder.show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optJSONArray returns null when a key is missing or is not an array; the null
                // checks below then leave that spinner's adapter as it was.
                JSONArray freqs = jsonObject.optJSONArray("frequency");
                JSONArray srcs = jsonObject.optJSONArray("income_sources");
                mainActivity.sourceItems = new ArrayList<>();
                mainActivity.frequencyItems = new ArrayList<>();
                // Each list starts with a placeholder at position 0, so a reply with three
                // frequencies yields four entries.
                mainActivity.sourceItems.add("Select Answer");
                mainActivity.frequencyItems.add("Select Answer");
                if (freqs != null && freqs.length() > 0) {
                    for (int index = 0; index < freqs.length(); index++ ) {
                        String item = freqs.optString(index);
                        // Values of the "frequency" key go into sourceItems and are shown in
                        // frequencySpinner. The "income_sources" values below go into
                        // frequencyItems and sourceSpinner, so the list names run opposite to the
                        // JSON keys.
                        mainActivity.sourceItems.add(item);
                    }
                    if (mainActivity.sourceItems.size() > 0) {
                        mainActivity.sourceAdapter = new ArrayAdapter<>(mainActivity, R.layout.app_spinner_dropdown_item, mainActivity.sourceItems);
                        mainActivity.sourceAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                        // Both the spinner row and its dropdown use the same
                        // app_spinner_dropdown_item layout.
                        mainActivity.frequencySpinner.setAdapter(mainActivity.sourceAdapter);
                    }
                }
                if (srcs != null && srcs.length() > 0) {
                    for (int index = 0; index < srcs.length(); index++ ) {
                        String item = srcs.optString(index);
                        mainActivity.frequencyItems.add(item);
                    }
                    if (mainActivity.frequencyItems.size() > 0) {
                        mainActivity.frequencyAdapter = new ArrayAdapter<>(mainActivity, R.layout.app_spinner_dropdown_item, mainActivity.frequencyItems);
                        mainActivity.frequencyAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                        mainActivity.sourceSpinner.setAdapter(mainActivity.frequencyAdapter);
                    }
                }

                if ( mainActivity.sourceItems == null || mainActivity.sourceItems.isEmpty() || mainActivity.frequencyItems == null || mainActivity.frequencyItems.isEmpty()) {
                    mainActivity.performAction("close");
                } else {
                    // Load default selections
                    mainActivity.frequencySpinner.setSelection(0);
                    // Position 0 is the placeholder, so both spinners start at "Select Answer".
                    mainActivity.sourceSpinner.setSelection(0);
                }

            } catch (JSONException ex){ex.toString();} catch (Exception e){e.toString();}
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request. Submit stays disabled until onPostExecute
        // re-enables it, so it cannot be pressed while the lists load.
        mainActivity.bottomSheetContainer.setVisibility(View.VISIBLE);
        mainActivity.bottomSheetProgress.setVisibility(View.VISIBLE);
        mainActivity.bottomSheetStatusIcon.setVisibility(View.GONE);
        mainActivity.bottomSheetImage.setVisibility(View.GONE);
        mainActivity.submitButton.setEnabled(false);
    }
}
