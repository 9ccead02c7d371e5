/*
 * Stops the pull-to-refresh spinner, then fetches payments again for the stored id with the
 * screen's current paymentType.
 */
package org.valvilia.go.activities;

import org.valvilia.go.util.AppPreferences;

class PaymentHistoryRefreshTask implements Runnable {
  final PaymentHistory owner;

  PaymentHistoryRefreshTask(PaymentHistory owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.refreshLayout.setRefreshing(false);
    String id = new AppPreferences(owner).getId();
    // An empty id becomes "unknown" (7 characters), which passes the check below. An id of three
    // or fewer characters skips the fetch.
    id = id.length() > 0 ? new AppPreferences(owner).getId() : "unknown";
    if (id.length() > 3) {
      owner.fetchPayments(id, owner.paymentType);
    }
  }
}
