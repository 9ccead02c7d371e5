/*
 * Orders price items by unit text in descending, case-insensitive order, giving the same result as
 * the other unit comparator in this package.
 */
package org.valvilia.go.activities;

import org.valvilia.go.classes.PriceItem;

import java.util.Comparator;

class EmployerNameSortComparator implements Comparator {
    final EmployerList list;

    EmployerNameSortComparator(EmployerList list) {
        this.list = list;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // For lhs "b" and rhs "a", "a".compareToIgnoreCase("b") is negative, so "b" sorts before
        // "a".
        return ((PriceItem) rhs).unit.compareToIgnoreCase(((PriceItem) lhs).unit);
    }
}
