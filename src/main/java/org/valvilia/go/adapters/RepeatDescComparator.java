package org.valvilia.go.adapters;

import java.util.Comparator;

import org.valvilia.go.classes.Amount;

/**
 * Orders Amount objects by code, descending and ignoring case, by comparing the second argument
 * against the first. The adapter argument is not stored.
 */
class RepeatDescComparator implements Comparator {
    RepeatDescComparator(TransactionAdapter transactionAdapter) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        Amount amount = (Amount) o1;
        Amount amount2 = (Amount) o2;
        return amount2.code.compareToIgnoreCase(amount.code);
    }
}
