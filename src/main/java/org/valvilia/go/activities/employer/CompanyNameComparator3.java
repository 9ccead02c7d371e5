/*
 * Comparator that sorts PriceItem objects by their unit text, ignoring case, in descending order.
 */
package org.valvilia.go.activities.employer;

import java.util.Comparator;

import org.valvilia.go.classes.PriceItem;

class CompanyNameComparator3 implements Comparator {
    final CompaniesList companies;
    CompanyNameComparator3(CompaniesList companies) {
        this.companies = companies;
    }
    public int compare(Object o1, Object o2) {
        // Casting o2 first and comparing it to o1 reverses the order: units "apple" and "Box" sort
        // Box first.
        PriceItem caf1 = (PriceItem)o2;
        PriceItem caf2 = (PriceItem)o1;
        return caf1.unit.compareToIgnoreCase(caf2.unit);
    }
}
