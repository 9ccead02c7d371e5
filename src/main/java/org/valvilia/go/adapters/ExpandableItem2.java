/*
 * Wraps an ExpandableItem group and pairs it with its own expanded flag, which starts false.
 * hasItems and getItems pass straight through to the group's hasChildren and getChildren.
 */
package org.valvilia.go.adapters;

import java.util.List;

public class ExpandableItem2 {

    private ExpandableItem group;
    private boolean expanded;

    public ExpandableItem2(ExpandableItem group) {
        this.group = group;
        this.expanded = false;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ExpandableItem getGroup() {
        return group;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasItems() {
        return group.hasChildren();
    }

    public List<?> getItems() {
        return group.getChildren();
    }

}
