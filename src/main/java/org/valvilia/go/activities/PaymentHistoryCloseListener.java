package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistoryCloseListener implements android.content.DialogInterface.OnClickListener {
  final PaymentHistory.PaymentHistoryDialogHandler owner;

  PaymentHistoryCloseListener(PaymentHistory.PaymentHistoryDialogHandler paramPaymentHistoryConfirmHandler) {
    owner = paramPaymentHistoryConfirmHandler;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // Closes the payment history screen from a dialog button.
    owner.activity.finish();
  }
}
