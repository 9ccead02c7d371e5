/*
 * Comparator that sorts PriceItem objects by unit text, ignoring case, with the greater text
 * first.
 */
package org.valvilia.go.activities.employer;

import java.util.Comparator;

import org.valvilia.go.classes.PriceItem;

class CompanyNameOrderComparator implements Comparator {
    final CompaniesList companies;
    CompanyNameOrderComparator(CompaniesList companies) {
        this.companies = companies;
    }

    public int compare(Object first, Object second) {
        PriceItem secondItem = (PriceItem)second;
        PriceItem firstItem = (PriceItem)first;
        // Comparing second to first reverses the order: first "Box" and second "apple" give a
        // negative result, so Box stays first.
        return secondItem.unit.compareToIgnoreCase(firstItem.unit);
    }
}
