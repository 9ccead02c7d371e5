/*
 * Orders price items by their unit text, case-insensitively and in descending order.
 */
package org.valvilia.go.activities;

import org.valvilia.go.classes.PriceItem;

import java.util.Comparator;

class EmployerNameComparator implements Comparator {
    final EmployerList list;

    EmployerNameComparator(EmployerList list) {
        this.list = list;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Comparing rhs to lhs reverses the order: for lhs "Apple" and rhs "banana" the result is
        // positive, so "banana" comes first; a null unit throws.
        return ((PriceItem) rhs).unit.compareToIgnoreCase(((PriceItem) lhs).unit);
    }
}
