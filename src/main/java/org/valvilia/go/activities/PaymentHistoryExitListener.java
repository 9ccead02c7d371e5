/*
 * Ends the payment history screen from a dialog button by calling finish on the activity reached
 * through the dialog handler.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistoryExitListener implements android.content.DialogInterface.OnClickListener {
  final PaymentHistory.PaymentHistoryDialogHandler owner;

  PaymentHistoryExitListener(PaymentHistory.PaymentHistoryDialogHandler owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.finish();
  }
}
