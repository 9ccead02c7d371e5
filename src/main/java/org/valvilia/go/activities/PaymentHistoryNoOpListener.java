/*
 * Click listener that ignores both arguments and does nothing; the AlertDialog closes itself after
 * the button callback.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

class PaymentHistoryNoOpListener implements android.content.DialogInterface.OnClickListener {
  PaymentHistoryNoOpListener(PaymentHistory.PaymentHistoryDialogHandler owner) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
