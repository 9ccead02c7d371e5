/*
 * Shows a searchable list of Amount rows, one layout per row. sortItems and filter both rebuild
 * the displayed list from a snapshot taken at construction and then call notifyDataSetChanged.
 * Rows whose unit is "edit" are summary or name rows: sortItems moves them after the ordinary
 * rows, and onBindViewHolder lays them out differently.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.valvilia.go.R;
import org.valvilia.go.classes.Amount;

public class EmploymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This becomes the caller's own list in the constructor, so sortItems and filter change that
     * list in place.
     */
    ArrayList<Amount> items = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    int lastAnimatedPosition = 0;
    /**
     * Separate copy of the starting items. sortItems and filter always rebuild from it, so
     * filtering never loses rows.
     */
    private ArrayList<Amount> allItems;

    public EmploymentAdapter(Context ctx, ArrayList<Amount> items) {
        this.items = items;
        this.context = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allItems = new ArrayList<Amount>();
        this.allItems.addAll(items);
    }

    public void sortItems() {
        items.clear();
        items.addAll(allItems);

        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Amount a = (Amount) o1;
                Amount b = (Amount) o2;
                return b.type.compareToIgnoreCase(a.type);
            }
        });

        Amount totalAmount = null, pendingAmount = null;
        ArrayList<Amount> names = new ArrayList<>();
        for (Amount item: allItems) {
            // Among "edit" rows with empty valueText and empty name, an empty code marks the total
            // row and a non-empty code marks the pending row. If several rows match, the last one
            // in allItems wins.
            if (item.valueText.length() == 0 && item.name.length() == 0 && item.unit.equalsIgnoreCase("edit") && item.code.length() == 0) {
                totalAmount = item;
            }
            if (item.valueText.length() == 0 && item.name.length() == 0 && item.unit.equalsIgnoreCase("edit") && item.code.length() > 0) {
                pendingAmount = item;
            }
            // Name rows need a name longer than four characters. Other "edit" rows that match none
            // of the three tests are left out of the rebuilt list.
            if (item.valueText.length() == 0 && item.name.length() > 4 && item.unit.equalsIgnoreCase("edit")) {
                names.add(item);
            }
        }

        // The final order: all non-"edit" rows in allItems order, then the total row, then the
        // pending row, then the name rows. For example, [A, total, B, name] becomes [A, B, total,
        // name].
        items.clear();
        for (Amount item: allItems) {
            if (!item.unit.equalsIgnoreCase("edit")) {
                items.add(item);
            }
        }

        if (totalAmount != null) {
            items.add(totalAmount);
        }
        if (pendingAmount != null) {
            items.add(pendingAmount);
        }
        if (!names.isEmpty()) {
            items.addAll(names);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int i) {
        final EmploymentViewHolder holder = (EmploymentViewHolder) h;
        holder.row.setTag(items.get(i));
        holder.titleView.setText(items.get(i).code);
        // For "edit" rows, an empty type hides the date and amount. The thumbnail is made
        // INVISIBLE rather than GONE, so it still takes its space.
        if (items.get(i).unit.equalsIgnoreCase("edit")) {
            if (items.get(i).type.length() == 0) {
                holder.dateView.setVisibility(View.GONE);
                holder.paidView.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                holder.paidView.setVisibility(View.VISIBLE);
                holder.dateView.setText(items.get(i).type + " - " + items.get(i).name);
                holder.paidView.setText(items.get(i).valueText);
            }
        } else {
            holder.dateView.setText(items.get(i).type + " - " + items.get(i).name);
            holder.titleView.setText(items.get(i).code);
            // Ordinary rows show the formatted amount, while "edit" rows show raw valueText.
            holder.paidView.setText(items.get(i).getFormattedValue());
            holder.dateView.setVisibility(View.VISIBLE);
            holder.paidView.setVisibility(View.VISIBLE);
        }
        if (i % 2 == 0) {
            holder.row.setBackgroundResource(R.color.white);
        } else {
            holder.row.setBackgroundResource(R.color.top_gray);
        }
        // Only positions beyond the furthest one already animated play the scale-in, so scrolling
        // back does not replay it. Position 0 never animates. Binding 0, 1, 2 animates 1 and 2;
        // binding 1 again does nothing.
        if (i > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(250);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = i;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.employment_row, parent, false);
        return new EmploymentViewHolder(view);
    }

    class EmploymentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, paidView, dateView;
        ImageView thumbnail;
        RelativeLayout row;

        public EmploymentViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            row = view.findViewById(R.id.rel_row);
            dateView =  view.findViewById(R.id.transaction_date);
            titleView =  view.findViewById(R.id.title);
            paidView = view.findViewById(R.id.lastpaid);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Single row type; every position uses employment_row.
        return 0;
    }


    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores the full list through sortItems, which clears, reorders and
        // notifies on its own.
        if (charText.length() == 0) {
            items.addAll(allItems);
            sortItems();
            int size = allItems.size();
        } else {
            for (Amount item : allItems) {
                // Case-insensitive substring match on name, code or type in the default locale.
                // For example, "ab" matches code "LAB12". Matches keep allItems order.
                if (item.name.toLowerCase(Locale.getDefault()).contains(charText) || item.code.toLowerCase(Locale.getDefault()).contains(charText) || item.type.toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();

        }
    }
}
