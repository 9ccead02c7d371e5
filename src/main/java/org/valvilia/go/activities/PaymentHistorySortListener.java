package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistorySortListener implements android.content.DialogInterface.OnClickListener {
  final PaymentHistory.PaymentHistoryDialogHandler owner;

  PaymentHistorySortListener(PaymentHistory.PaymentHistoryDialogHandler owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Fetches again with the same user id and payment type, in fetchPayments' order.
    owner.activity.fetchPayments(owner.userId, owner.paymentType);
  }
}
