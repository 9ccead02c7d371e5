package org.valvilia.go.activities.employer;

import java.util.Comparator;

import org.valvilia.go.classes.PriceItem;

class CompanyNameOrderComparator implements Comparator {
    final CompaniesList companies;
    CompanyNameOrderComparator(CompaniesList companies) {
        this.companies = companies;
    }

    /**
     * Swaps the arguments, so lists sort by unit in descending, case-insensitive order.
     * Non-PriceItem arguments throw ClassCastException.
     */
    public int compare(Object arg0, Object arg1) {
        PriceItem caf1 = (PriceItem)arg1;
        PriceItem caf2 = (PriceItem)arg0;
        return caf1.unit.compareToIgnoreCase(caf2.unit);
    }
}
