package org.valvilia.go.activities;

import java.util.Comparator;

import org.valvilia.go.classes.PriceItem;

class PaymentDateComparator implements Comparator {
  final PaymentHistory owner;

  PaymentDateComparator(PaymentHistory paramPaymentHistory) {
    owner = paramPaymentHistory;
  }
  
  @Override
  public int compare(Object paramObject1, Object paramObject2) {
    PriceItem localPriceItem = (PriceItem)paramObject1;
    // Compares the second item to the first, so units sort in reverse order, ignoring case: "b"
    // comes before "a".
    return ((PriceItem)paramObject2).unit.compareToIgnoreCase(localPriceItem.unit);
  }
}
