/*
 * Holds one employer as plain public fields and exposes its contacts list to the expandable list
 * adapter as the row's children.
 */
package org.valvilia.go.classes;

import java.util.List;

import org.valvilia.go.adapters.ExpandableItem;

/**
 * A parent row of the employer list: the company and its registration state, with its contact
 * rows (Amount) as children.
 */
public class Employer implements ExpandableItem {
    public String name;
    public String date;
    public String lastPaid;
    public String timestamp;
    public String status;
    public String brn;
    /**
     * getChildren returns this list itself, not a copy, so changes to it show in the adapter's
     * children.
     */
    private List<Amount> contacts;

    public Employer(String name, String date, String lastPaid, String timestamp, String status, String brn,
                    List<Amount> contacts) {
        this.name = name;
        this.date = date;
        this.lastPaid = lastPaid;
        this.timestamp = timestamp;
        this.status = status;
        this.brn = brn;
        this.contacts = contacts;
    }

    @Override
    public List<?> getChildren() {
        return contacts;
    }

    @Override
    public boolean hasChildren() {
        // A null list and an empty list both count as no children, so the row has nothing to
        // expand.
        return contacts != null && !contacts.isEmpty();
    }
}
