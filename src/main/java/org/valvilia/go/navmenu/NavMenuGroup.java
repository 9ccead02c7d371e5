/*
 * Holds one navigation-menu group: an id, a title, an icon resource, a display type and an
 * expanded flag, plus the child ItemData list that BaseExpandableAdapter reads through
 * getChildren.
 */
package org.valvilia.go.navmenu;

import java.util.List;

import org.valvilia.go.adapters.ExpandableItem;
import org.valvilia.go.classes.ItemData;

public class NavMenuGroup implements ExpandableItem {
    public String id;
    public String title;
    public int iconRes;
    private List<ItemData> children;
    public String type;
    /**
     * Starts false. NavMenuAdapter shows the badge view only while it is true.
     */
    public boolean expanded;

    public NavMenuGroup(String id, String title, int iconRes, List<ItemData> children, String type) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.children = children;
        this.type = type;
        this.expanded = false;
    }

    @Override
    public List<?> getChildren() {
        return children;
    }

    /**
     * Returns false even when the children list is non-empty.
     */
    @Override
    public boolean hasChildren() {
        return false;
    }
}
