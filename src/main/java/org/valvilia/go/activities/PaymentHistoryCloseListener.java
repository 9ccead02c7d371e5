/*
 * Dialog button handler that finishes the PaymentHistory activity held by the dialog handler,
 * closing the payment history screen.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistoryCloseListener implements android.content.DialogInterface.OnClickListener {
  final PaymentHistory.PaymentHistoryDialogHandler owner;

  PaymentHistoryCloseListener(PaymentHistory.PaymentHistoryDialogHandler owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.finish();
  }
}
