/*
 * Binds an expandable transaction list: each parent row shows a PriceItem and its children show
 * Amount entries, with both row layouts inflated from one shared LayoutInflater. The create and
 * bind overrides cast their arguments, so the list given to the constructor must hold PriceItem
 * parents whose children are Amount objects. Parent rows pick individual or other formatting from
 * each item's own note. Child rows pick their status mode from the adapter-wide customerType.
 * ParentViewHolder also animates the expand arrow and sets its resting angle as rows open and
 * close.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;

public class ExpandableTransactionAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared case-insensitively with "ind" in ChildViewHolder.bind to choose status mode 1 on a
     * match and 2 otherwise; a null value throws there.
     */
    private String customerType;

    public ExpandableTransactionAdapter(Context context,
                                        List<? extends ExpandableItem> itemList, String customerType) {
        super(context, itemList);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.customerType = customerType;
    }

    @Override
    public void bindChildViewHolder(BaseViewHolder holder, int flatPosition, Object child) {
        // Any child that is not an Amount throws ClassCastException at this cast.
        final ChildViewHolder contentHolder = (ChildViewHolder) holder;
        final Amount amount = (Amount) child;
        contentHolder.bind(amount);
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(ViewGroup parent) {

        // attachToRoot is false, so the row is returned without being added to parent and the list
        // attaches it itself.
        View parentView = inflater.inflate(R.layout.expandable_parent_trans, parent, false);
        return new ParentViewHolder(parentView);
    }

    @Override
    public void bindParentViewHolder(ExpandableViewHolder parent, int flatPosition, ExpandableItem item) {
        final ParentViewHolder parentViewHolder = (ParentViewHolder) parent;
        // Parents must be PriceItem objects, or this cast throws ClassCastException.
        final PriceItem priceItem = (PriceItem) item;
        parentViewHolder.bind(priceItem, flatPosition);
    }

    @Override
    public BaseViewHolder createChildViewHolder(ViewGroup parent) {

        View childView = inflater.inflate(R.layout.expandable_child_trans, parent, false);
        return new ChildViewHolder(childView);
    }

    public class ParentViewHolder extends ExpandableViewHolder {

        TextView descriptionView;
        TextView dateView;
        TextView titleView;
        TextView lastPaidView;
        TextView timestampView;
        TextView statusView;
        LinearLayout rowLayout;
        private final ImageView arrowView;

        public ParentViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rel_row);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.transaction_date);
            titleView = itemView.findViewById(R.id.title);
            lastPaidView = itemView.findViewById(R.id.lastpaid);
            timestampView = itemView.findViewById(R.id.timestampval);
            statusView = itemView.findViewById(R.id.statusval);
            arrowView = itemView.findViewById(R.id.iv_arrow_expand);
        }

        public void bind(PriceItem priceItem, int flatPosition) {

            String timestamp = "";
            String amountText = "";

            // A note of "ind" in any case selects the individual format: name as description, unit
            // as a weekday date, status mode 1 and a "Paid on:" stamp. Every other note takes the
            // else branch, and a null note throws here.
            if (priceItem.note.equalsIgnoreCase("ind")) {
                descriptionView.setText(priceItem.name);
                titleView.setText(priceItem.category);
                String date = AppUtils.formatDateWithWeekday(context, priceItem.unit);
                dateView.setText(date);
                amountText = "UGX " + priceItem.formatPrice();
                lastPaidView.setText(amountText);
                // imageUrl carries the numeric status code for this row, so a non-numeric value
                // throws NumberFormatException.
                statusView.setTextColor(AppUtils.getStatusColor(context, Integer.parseInt(priceItem.imageUrl), 1));
                statusView.setText(AppUtils.getStatusLabel(Integer.parseInt(priceItem.imageUrl), 1));
                // With an empty priceText the timestamp stays "" and is still set, which clears
                // any text a recycled row was showing.
                if (!priceItem.priceText.equals("")) {
                    timestamp = "Paid on: " + AppUtils.formatDateTimeDisplay(context,priceItem.priceText);
                }
                timestampView.setText(timestamp);

            } else {
                // The other format shows code as description, "category @ name" as title, unit as
                // month and year, status mode 2 and a "TRN : " stamp.
                descriptionView.setText(priceItem.code);
                titleView.setText(priceItem.category + " @ " + priceItem.name);
                dateView.setText(AppUtils.formatMonthYear(priceItem.unit));
                amountText = "UGX " + priceItem.formatPrice();
                lastPaidView.setText(amountText);
                statusView.setTextColor(AppUtils.getStatusColor(context, Integer.parseInt(priceItem.imageUrl), 2));
                statusView.setText(AppUtils.getStatusLabel(Integer.parseInt(priceItem.imageUrl), 2));
                if (!priceItem.priceText.equals("")) {
                    timestamp = "TRN : " + AppUtils.formatDateTimeDisplay(context,priceItem.priceText);
                }
                timestampView.setText(timestamp);
            }

            // Even flat positions get white and odd ones top_gray; positions 0, 1 and 2 give
            // white, gray, white. Both branches set a colour, so a recycled row never keeps its
            // old shade.
            if (flatPosition % 2 == 0) {
                rowLayout.setBackgroundResource(R.color.white);
            } else {
                rowLayout.setBackgroundResource(R.color.top_gray);
            }

        }

        @Override
        public void animateExpansion(boolean isExpanded) {
            // The arrow spins half a turn about its own centre into its resting angle, starting
            // from 180 degrees when expanding and from -180 when collapsing, so the two directions
            // turn opposite ways.
            RotateAnimation rotate =
                    isExpanded ?
                            new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) :
                            new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            rotate.setDuration(200);
            // Keeps the last frame applied after the 200 ms run instead of snapping back to the
            // start angle.
            rotate.setFillAfter(true);
            arrowView.startAnimation(rotate);
        }

        @Override
        public void setExpanded(boolean isExpanded) {
            // Calls super first, then sets the static angle, 180 open and 0 closed, so a rebound
            // row shows the correct arrow without animating.
            super.setExpanded(isExpanded);
            if (isExpanded) {
                arrowView.setRotation(180);
            } else {
                arrowView.setRotation(0);
            }
        }
    }

    public class ChildViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView amountView;
        private TextView statusView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewTitle);
            amountView = itemView.findViewById(R.id.child_amount);
            statusView = itemView.findViewById(R.id.stat_txt);
        }

        public void bind(Amount amount) {

            // The three fields are joined with single spaces and passed through
            // AppUtils.toSpannedHtml before display.
            String name = amount.code + " " + amount.name + " " + amount.type;
            String amountText = "";

            // An empty formatted value leaves amountText blank, so no bare "UGX " label appears.
            if (amount.getFormattedValue().length() > 0) {
                amountText = "UGX " + amount.getFormattedValue();
            }

            amountView.setText(amountText);
            titleView.setText(AppUtils.toSpannedHtml(name));

            // unit must be non-null, since its length is read on the next check.
            String unit = amount.unit;

            // An empty unit hides statusView. A non-empty unit
            // must parse as an integer status code or NumberFormatException is thrown.
            if (unit.length() > 0) {
                statusView.setVisibility(View.VISIBLE);
                // Unlike parent rows, which key off each PriceItem's note, children take mode 1 or
                // 2 from the adapter-wide customerType.
                if (customerType.equalsIgnoreCase("ind")) {
                    statusView.setTextColor(AppUtils.getStatusColor(context, Integer.parseInt(unit), 1));
                    statusView.setText(AppUtils.getDetailedStatusLabel(Integer.parseInt(unit), 1));
                } else {
                    statusView.setTextColor(AppUtils.getStatusColor(context, Integer.parseInt(unit), 2));
                    statusView.setText(AppUtils.getDetailedStatusLabel(Integer.parseInt(unit), 2));
                }
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
    }
}
