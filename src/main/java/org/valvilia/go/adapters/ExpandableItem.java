/*
 * Contract for a list row that can carry child rows beneath it.
 */
package org.valvilia.go.adapters;

import java.util.List;

public interface ExpandableItem {
    List<?> getChildren();

    boolean hasChildren();
}
