/*
 * Orders Amount objects by their code field, ascending and ignoring case. The TransactionAdapter
 * passed to the constructor is not kept.
 */
package org.valvilia.go.adapters;

import java.util.Comparator;

import org.valvilia.go.classes.Amount;

class RepeatAscComparator implements Comparator {
    RepeatAscComparator(TransactionAdapter transactionAdapter) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        Amount amount = (Amount) o1;
        Amount amount2 = (Amount) o2;
        return amount.code.compareToIgnoreCase(amount2.code);
    }
}
