package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Cancel button of the load-failure dialog. It closes the employment history screen.
 */
class EmploymentFinishListener implements android.content.DialogInterface.OnClickListener {
  final EmploymentHistoryTask owner;

  EmploymentFinishListener(EmploymentHistoryTask paramSaveEmploymentHistory) {
    owner = paramSaveEmploymentHistory;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    owner.owner.finish();
  }
}
