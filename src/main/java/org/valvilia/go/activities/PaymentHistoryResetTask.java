/*
 * Sets the owning PaymentHistory's reloadCount back to zero each time it runs.
 */
package org.valvilia.go.activities;

class PaymentHistoryResetTask implements Runnable {
  final PaymentHistory owner;

  PaymentHistoryResetTask(PaymentHistory owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.reloadCount = 0;
  }
}
