/*
 * Handles taps on childless group rows by selecting the group, clearing any item selection,
 * reporting the group id to the adapter's listener, and rebinding the whole list.
 */
package org.valvilia.go.navmenu;

import android.view.View;

class ParentClickListener implements View.OnClickListener {
    final NavMenuAdapter.NavGroupViewHolder holder;
    final NavMenuGroup group;
    final NavMenuAdapter adapter;

    ParentClickListener(NavMenuAdapter adapter, NavMenuAdapter.NavGroupViewHolder holder, NavMenuGroup group){
        this.adapter = adapter;
        this.holder = holder;
        this.group = group;
    }
    @Override
    public void onClick(View view) {
        adapter.selectedGroupId = group.id;
        // Cleared so that no child row keeps its grey highlight after a group is chosen.
        adapter.selectedItemId = "";
        adapter.listener.onItemSelected(group.id);
        adapter.notifyDataSetChanged();
    }
}
