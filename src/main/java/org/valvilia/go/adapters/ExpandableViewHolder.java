/*
 * A RecyclerView row holder that flips its expanded flag on each click. It then plays the
 * indicator animation and asks the adapter to open or close the group at this row's adapter
 * position. Subclasses override setExpanded and animateExpansion to draw the state.
 */
package org.valvilia.go.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean expanded = false;

    private ToggleListener toggleListener;

    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        // animateExpansion receives the state being left, not the new one: true when collapsing,
        // false when expanding.
        if (expanded) {
            setExpanded(false);
            animateExpansion(true);
            // The listener is cast to BaseExpandableAdapter, so whatever is set through
            // setToggleListener has to be that adapter.
            if (toggleListener != null) {
                ((BaseExpandableAdapter) toggleListener).collapseGroup(getAdapterPosition());
            }
        } else {
            setExpanded(true);
            animateExpansion(false);
            if (toggleListener != null) {
                ((BaseExpandableAdapter) toggleListener).expandGroup(getAdapterPosition());
            }
        }
    }

    // Overridden by subclasses to animate the expand indicator.
    public void animateExpansion(boolean expanded) {

    }

    // Implemented by the adapter that is told when a group opens or closes.
    public interface ToggleListener {
    }

}
