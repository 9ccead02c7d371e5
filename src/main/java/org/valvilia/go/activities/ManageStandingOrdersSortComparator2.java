/*
 * Orders SaleItem objects by their unit text, descending and ignoring case.
 */
package org.valvilia.go.activities;

import java.util.Comparator;

import org.valvilia.go.classes.SaleItem;

class ManageStandingOrdersSortComparator2 implements Comparator {
    final ManageStandingOrders activity;
    ManageStandingOrdersSortComparator2(ManageStandingOrders activity) {
        this.activity = activity;
    }
    @Override
    public int compare(Object a, Object b){
        // Comparing b to a reverses the order, so "b" sorts before "A"; a non-SaleItem argument
        // throws ClassCastException.
        return ((SaleItem)b).unit.compareToIgnoreCase(((SaleItem)a).unit);
    }
}
