package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Retry button of the load-failure dialog. It resends the request text that the failed task was
 * given.
 */
class EmploymentRetryListener implements android.content.DialogInterface.OnClickListener {
  final EmploymentHistoryTask owner;

  EmploymentRetryListener(EmploymentHistoryTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    EmploymentHistory history = owner.owner;
    String requestText = owner.requestText;
    // Start a fresh load with the same request and keep it on the activity
    (history.historyTask = new EmploymentHistoryTask(history, requestText)).execute(new String[]{requestText});
  }
}
