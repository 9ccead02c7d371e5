/*
 * Shows Amount transactions in a RecyclerView and lets the caller reorder or filter them. The
 * constructor keeps the caller's list as items, the one displayed and mutated, plus a snapshot in
 * originalItems. sortItems and filter rebuild items from that snapshot each time, so repeated
 * calls don't compound, and then refresh the view. onBindViewHolder maps Amount fields onto the
 * row and plays a scale-in animation when a row further down is bound for the first time.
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

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.Amount;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    ArrayList<Amount> items = new ArrayList<Amount>();
    private ArrayList<Amount> originalItems;
    Context context;
    /**
     * Highest position animated so far. It starts at 0, so row 0 is never animated.
     */
    int lastAnimatedPosition = 0;

    public TransactionAdapter(Context context, ArrayList<Amount> items) {
        // The caller's list itself is kept, not copied, so sortItems and filter clear and refill
        // the caller's list as well.
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The snapshot is taken once, so later changes to the caller's list are not seen by
        // sortItems or filter.
        originalItems = new ArrayList<Amount>();
        originalItems.addAll(items);
    }

    /**
     * The sort codes are: 0 is type descending and 1 type ascending; 2 is code descending and 3
     * code ascending, both dropping rows that mention "interest"; 4 is value descending and 5
     * value ascending; 6 keeps only "interest" rows. Any other value leaves items as they are but
     * still refreshes the view.
     */
    public void sortItems(int sortType) {
        switch (sortType) {
            case 0:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Amount amount = (Amount) o1;
                        Amount amount2 = (Amount) o2;
                        // type is compared as text, so this follows date order only if the strings
                        // sort the way their dates do, as a year-first format would.
                        return amount2.type.compareToIgnoreCase(amount.type);
                    }
                });
                break;
            case 1:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Amount amount = (Amount) o1;
                        Amount amount2 = (Amount) o2;
                        return amount.type.compareToIgnoreCase(amount2.type);
                    }
                });
                break;

            case 2:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new RepeatDescComparator(this));
                // The sorted rows are copied to temp so items can be cleared and refilled in the
                // same sorted order, minus the "interest" rows.
                ArrayList<Amount> temp = new ArrayList<>();
                temp.addAll(items);
                items.clear();
                for (Amount amount : temp) {
                    // A row is dropped when its name, code or type contains "interest".
                    if (!(amount.name.toLowerCase(Locale.getDefault()).contains("interest")
                            || amount.code.toLowerCase(Locale.getDefault()).contains("interest")
                            || amount.type.toLowerCase(Locale.getDefault()).contains("interest"))) {
                        items.add(amount);
                    }
                }
                break;
            case 3:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new RepeatAscComparator(this));
                temp = new ArrayList<>();
                temp.addAll(items);
                items.clear();
                for (Amount amount : temp) {
                    if (!(amount.name.toLowerCase(Locale.getDefault()).contains("interest")
                            || amount.code.toLowerCase(Locale.getDefault()).contains("interest")
                            || amount.type.toLowerCase(Locale.getDefault()).contains("interest"))) {
                        items.add(amount);
                    }
                }
                break;
            case 4:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Amount amount = (Amount) o1;
                        Amount amount2 = (Amount) o2;
                        // The formatted value is parsed after removing commas; for example,
                        // "1,250.50" becomes 1250.5. Text that still fails to parse throws
                        // NumberFormatException out of Collections.sort.
                        if (Double.parseDouble(amount.getFormattedValue().replaceAll(",", "").trim()) > Double.parseDouble(amount2.getFormattedValue().replaceAll(",", "").trim())) {
                            return -1;
                        } else if (Double.parseDouble(amount.getFormattedValue().replaceAll(",", "").trim()) < Double.parseDouble(amount2.getFormattedValue().replaceAll(",", "").trim())) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }
                });
                break;
            case 5:
                items.clear();
                items.addAll(originalItems);
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Amount amount = (Amount) o1;
                        Amount amount2 = (Amount) o2;
                        // Same parsing as case 4, with the comparison flipped so smaller values
                        // come first.
                        if (Double.parseDouble(amount.getFormattedValue().replaceAll(",", "").trim()) < Double.parseDouble(amount2.getFormattedValue().replaceAll(",", "").trim())) {
                            return -1;
                        } else if (Double.parseDouble(amount.getFormattedValue().replaceAll(",", "").trim()) > Double.parseDouble(amount2.getFormattedValue().replaceAll(",", "").trim())) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            case 6:
                // filter refreshes the view itself, and the call below refreshes it a second time.
                filter("interest");
                break;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;

        ((TransactionViewHolder) holder).rowLayout.setTag(items.get(position));
        final ImageView thumbnail = viewHolder.thumbnailImage;
        viewHolder.descriptionText.setText(items.get(position).name);
        viewHolder.dateText.setText(AppUtils.formatMonthYear(items.get(position).type));
        viewHolder.titleText.setText(items.get(position).code);
        viewHolder.lastPaidText.setText(items.get(position).getFormattedValue());
        String paidOn = "";
        // When unit is empty the timestamp is set to empty text, which also clears text left on a
        // recycled row.
        if (!items.get(position).unit.equals("")) {
            paidOn = "Paid on: " + AppUtils.formatDateDisplay(context, items.get(position).unit);
        }
        viewHolder.timestampText.setText(paidOn);
        // The thumbnail's rotation marks the kind of row: "contribution" gets 0, "interest" gets
        // 270 plus a fixed title, and anything else gets 180.
        if (items.get(position).name.toLowerCase().contains("contribution")) {
            thumbnail.setRotation(0);
        } else {
            if (items.get(position).name.toLowerCase().contains("interest")) {
                // Replaces the code text set as the title above.
                viewHolder.titleText.setText("Example Retirement Trust (ERT)");
                thumbnail.setRotation(270);
            } else {
                thumbnail.setRotation(180);
            }
        }
        if (position % 2 == 0) {
            //white
            viewHolder.rowLayout.setBackgroundResource(R.color.white);
        } else {
            //ash
            viewHolder.rowLayout.setBackgroundResource(R.color.top_gray);
        }
        // When scrolling down, rows 1, 2 and 3 animate as each is first bound. Scrolling back to
        // row 2 does not animate it, because 2 is not greater than 3.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(250);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View transactionView = inflater.inflate(R.layout.transaction_row, parent, false);
        return new TransactionViewHolder(transactionView);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the single transaction_row layout, so there is only one view type.
        return 0;
    }


    class TransactionViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailImage;
        TextView descriptionText, dateText, titleText, lastPaidText, timestampText;
        RelativeLayout rowLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.thumbnail);
            rowLayout = itemView.findViewById(R.id.rel_row);
            descriptionText = itemView.findViewById(R.id.description);
            dateText = itemView.findViewById(R.id.transaction_date);
            titleText = itemView.findViewById(R.id.title);
            lastPaidText = itemView.findViewById(R.id.lastpaid);
            timestampText = itemView.findViewById(R.id.timestampval);
        }
    }

    // Keeps the items whose name, code or type contains the given text
    public void filter(String charText) {
        // The query and each field are lowercased with the default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every row from the snapshot.
        if (charText.length() == 0) {
            items.addAll(originalItems);
            originalItems.size();
        } else {
            for (Amount wp : originalItems) {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.code.toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.type.toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


}
