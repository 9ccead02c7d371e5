package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.util.AppPreferences;

/**
 * Starts voluntary registration with the form values read at click time, not when the listener was
 * built.
 */
class SubmitSelectionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AppPreferences prefs;

    SubmitSelectionListener(MainActivity activity, AppPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        String id = prefs.getId();
        String source = (String) activity.sourceSpinner.getSelectedItem();
        String frequency = (String) activity.frequencySpinner.getSelectedItem();
        String amount = activity.amountField.getText().toString();
        // A new task is built on every click and stored on the activity, replacing any earlier
        // one; arguments go in the order the task reads them: id, amount, source, frequency.
        activity.voluntaryRegistrationTask = new VoluntaryRegistrationTask(activity);
        activity.voluntaryRegistrationTask.execute(new String[]{id, amount, source, frequency});
    }
}
