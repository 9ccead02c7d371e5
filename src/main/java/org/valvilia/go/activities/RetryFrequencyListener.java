/*
 * Retry button for the frequency task: it cancels the prompt, then starts a new task with the same
 * selection and stores it on the activity.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class RetryFrequencyListener implements DialogInterface.OnClickListener {
    final FrequencySourcesTask task;

    RetryFrequencyListener(FrequencySourcesTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        MainActivity mainActivity = task.mainActivity;
        // A new instance is required because an AsyncTask can be executed only once.
        mainActivity.registrationTask = new FrequencySourcesTask(mainActivity, task.selection);
        mainActivity.registrationTask.execute(new String[]{task.selection});
    }
}
