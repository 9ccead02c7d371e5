/*
 * Shows ExpandableItem groups in a RecyclerView as one flat list of rows, where parent rows are
 * wrapped and child rows are stored as given. getItemViewType tells them apart by the wrapper.
 * onCreateViewHolder makes this adapter the toggle listener of every parent holder. expandGroup
 * and collapseGroup splice children in and out of the flat list, so the positions of all later
 * rows shift as groups open and close. Subclasses supply the holders and binding, and an optional
 * OnItemClickListener hears child taps and long presses on any row.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level RecyclerView adapter: parent rows (ExpandableItem) that open into their child rows.
 * The rows on screen are kept as one flat list; expanding a parent inserts its children right after
 * it, collapsing removes them. Every parent starts collapsed. Children come from getChildren(), never
 * hasChildren(), which the items report as false even when they have children.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandableViewHolder.ToggleListener {

    /**
     * View types: 0 for wrapped parents and 1 for any other object in the list.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    // Parents wrapped in ExpandableItem2 (which holds their expanded flag), children as given.
    private List<Object> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseExpandableAdapter(Context context, List<? extends ExpandableItem> groups) {
        for (ExpandableItem group : groups) {
            items.add(new ExpandableItem2(group));
        }
    }

    /**
     * Parent holders must be ExpandableViewHolder, since the adapter sets itself as their toggle
     * listener and their expanded state.
     */
    public abstract ExpandableViewHolder createParentViewHolder(ViewGroup parent);

    /**
     * Receives the unwrapped group, not the ExpandableItem2 stored in the list.
     */
    public abstract void bindParentViewHolder(ExpandableViewHolder holder, int position, ExpandableItem parent);

    public abstract BaseViewHolder createChildViewHolder(ViewGroup parent);

    /**
     * Receives the child object exactly as the group's list holds it.
     */
    public abstract void bindChildViewHolder(BaseViewHolder holder, int position, Object child);

    // Told about taps on child rows and long presses on any row, by flat position.
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inserts the children of the parent at this flat position right after it.
     */
    public void expandGroup(int position) {
        // NO_POSITION comes from a holder no longer in the adapter; such a toggle is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The position must be a parent row; the cast fails on a child.
        ExpandableItem2 group = (ExpandableItem2) items.get(position);
        // Prevents inserting the same children twice if a parent is toggled open again.
        if (group.isExpanded()) {
            return;
        }
        group.setExpanded(true);
        List<?> children = childrenOf(group);
        // Example: for [A, B] where A has two children, expanding A at 0 gives [A, a1, a2, B], and
        // B moves to 3.
        items.addAll(position + 1, children);
        notifyItemRangeInserted(position + 1, children.size());
    }

    /**
     * Removes the children of the parent at this flat position.
     */
    public void collapseGroup(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ExpandableItem2 group = (ExpandableItem2) items.get(position);
        if (!group.isExpanded()) {
            return;
        }
        group.setExpanded(false);
        // The count comes from the group's children now, so it matches the rows inserted only if
        // that list is unchanged since expanding.
        int count = childrenOf(group).size();
        // Clearing the subList removes exactly that range from the backing list.
        items.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
    }

    private static List<?> childrenOf(ExpandableItem2 group) {
        List<?> children = group.getItems();
        // A null list counts as empty, so a parent without children still flips its flag but adds
        // no rows.
        return children == null ? new ArrayList<>() : children;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything not wrapped is a child, whatever its class.
        return items.get(position) instanceof ExpandableItem2 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            ExpandableViewHolder holder = createParentViewHolder(parent);
            // The adapter itself receives the parent holder's toggles.
            holder.setToggleListener(this);
            return holder;
        }
        return createChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Returns false when no listener is set, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener == null) {
                    return false;
                }
                // Reads the position at press time, since expands and collapses may have moved the
                // row since it was bound.
                onItemClickListener.onItemLongClick(holder.getAdapterPosition());
                return true;
            }
        });
        Object item = items.get(position);
        if (item instanceof ExpandableItem2) {
            ExpandableItem2 group = (ExpandableItem2) item;
            ExpandableViewHolder parentHolder = (ExpandableViewHolder) holder;
            // Set on every bind: the subclass may give the row its own listener, as the drawer
            // does for groups without children, and a recycled holder must not keep it.
            parentHolder.itemView.setOnClickListener(parentHolder);
            bindParentViewHolder(parentHolder, position, group.getGroup());
            // Set after binding, so the holder shows the wrapper's flag even when it is recycled
            // from another group.
            parentHolder.setExpanded(group.isExpanded());
        } else {
            // Child rows get a new listener on each bind that reports the row's flat position at
            // tap time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            bindChildViewHolder((BaseViewHolder) holder, position, item);
        }
    }
}
