/*
 * Negative-button handler of the employment retry dialog. It finishes the EmploymentHistory
 * activity, reached through the task's owner field, which closes that screen.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class EmploymentFinishListener implements android.content.DialogInterface.OnClickListener {
  final EmploymentHistoryTask owner;

  EmploymentFinishListener(EmploymentHistoryTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.owner.finish();
  }
}
