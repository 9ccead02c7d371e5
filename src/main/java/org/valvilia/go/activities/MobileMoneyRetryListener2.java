/*
 * Retry button for the payment task. It calls updatePendingPayments on the task's activity, the
 * same action MobileMoneyDialListener performs.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class MobileMoneyRetryListener2 implements android.content.DialogInterface.OnClickListener {
  final MobileMoneyActivity.InitiatePaymentTask owner;

  MobileMoneyRetryListener2(MobileMoneyActivity.InitiatePaymentTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.updatePendingPayments(owner.activity);
  }
}
