package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistorySortListener implements android.content.DialogInterface.OnClickListener {
  final PaymentHistory.PaymentHistoryDialogHandler owner;

  PaymentHistorySortListener(PaymentHistory.PaymentHistoryDialogHandler paramPaymentHistoryConfirmHandler) {
    owner = paramPaymentHistoryConfirmHandler;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // The id comes from secondArg and the payment type from firstArg, matching the
    // fetchPayments(id, type) order.
    owner.activity.fetchPayments(owner.secondArg, owner.firstArg);
  }
}
