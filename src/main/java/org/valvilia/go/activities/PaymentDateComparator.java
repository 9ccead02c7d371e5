/*
 * Sorts PriceItem objects by their unit text in descending, case-insensitive order. Because it
 * compares second to first, "b" sorts before "a".
 */
package org.valvilia.go.activities;

import java.util.Comparator;

import org.valvilia.go.classes.PriceItem;

class PaymentDateComparator implements Comparator {
  final PaymentHistory owner;

  PaymentDateComparator(PaymentHistory owner) {
    this.owner = owner;
  }
  
  @Override
  public int compare(Object first, Object second) {
    PriceItem firstItem = (PriceItem)first;
    return ((PriceItem)second).unit.compareToIgnoreCase(firstItem.unit);
  }
}
