/*
 * Expandable list adapter whose parents are PriceItem objects, shown with the formatted price,
 * category and code on rows striped by position. Its children are Amount objects holding three
 * numeric strings, shown as thousands-formatted total, employee and employer amounts. Each parent
 * bind tags its add button, delete button and tip layout with the item and attaches
 * RemoveEmployeeListener, EditEmployeeListener and EditEmployeeUpperCaseListener to them.
 * Expanding a parent shows the tip layout and turns the arrow.
 */
package org.valvilia.go.adapters.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.BaseViewHolder;
import org.valvilia.go.adapters.ExpandableItem;
import org.valvilia.go.adapters.ExpandableViewHolder;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;

public class ScheduleExpandableAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    Context context;

    public ScheduleExpandableAdapter(final Context context, final List parentItemList) {
        super(context, parentItemList);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.expand_parent_schedule, parent, false);
        return new ScheduleParentViewHolder(view);
    }

    @Override
    public BaseViewHolder createChildViewHolder(final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.expand_child_schedule, parent, false);
        return new ScheduleChildViewHolder(view);
    }

    @Override
    public void bindParentViewHolder(final ExpandableViewHolder holder, final int position, final ExpandableItem parentObject) {
        final ScheduleParentViewHolder parentViewHolder = (ScheduleParentViewHolder) holder;

        PriceItem item = (PriceItem) parentObject;
        parentViewHolder.transactionAmount.setText(item.formatPrice());
        parentViewHolder.title.setText(item.category);
        parentViewHolder.description.setText(item.code);
        parentViewHolder.tipLayout.setVisibility(View.GONE);
        parentViewHolder.addButton.setTag(item);
        parentViewHolder.deleteButton.setTag(item);
        // The tip layout gets the item too because it is itself a click target for
        // EditEmployeeListener, reachable only while the parent is expanded.
        parentViewHolder.tipLayout.setTag(item);
        parentViewHolder.deleteButton.setOnClickListener(new RemoveEmployeeListener(parentViewHolder));
        parentViewHolder.tipLayout.setOnClickListener(new EditEmployeeListener(parentViewHolder));
        parentViewHolder.addButton.setOnClickListener(new EditEmployeeUpperCaseListener(parentViewHolder));
        // Stripes follow the position passed in: even positions are white and odd ones translucent
        // primary. Both branches set a background, so a recycled row never keeps the other stripe.
        if(position%2==0){
            parentViewHolder.row.setBackgroundResource(R.color.white);
        }else {
            parentViewHolder.row.setBackgroundResource(R.color.colorPrimary_trans_bg);
        }


    }

    @Override
    public void bindChildViewHolder(final BaseViewHolder holder, final int position, final Object childObject) {
        final ScheduleChildViewHolder countryChildViewHolder = (ScheduleChildViewHolder) holder;
        // createChildViewHolder always returns a ScheduleChildViewHolder, so this cast holds; the
        // child object must be an Amount.
        countryChildViewHolder.bind((Amount) childObject);
    }



    public class ScheduleChildViewHolder extends BaseViewHolder {
        private TextView contribution;
        private TextView employeeAmount;
        private TextView employerAmount;
        private RelativeLayout row;
        public ScheduleChildViewHolder(final View itemView) {
            super(itemView);

            contribution = itemView.findViewById(R.id.contribution);
            employeeAmount = itemView.findViewById(R.id.contribution_emp);
            employerAmount = itemView.findViewById(R.id.contribution_boss);
            row = itemView.findViewById(R.id.rel_row);
        }

        public void bind(Amount amountModel) {
            // Amount.name is the total (15% of the salary), type the employer's 10% and code the
            // employee's 5%, as AddEmployee builds it. For example, a salary of 200000 gives 30000,
            // 20000 and 10000.
            double contrib = Double.parseDouble(amountModel.name);
            double boss = Double.parseDouble(amountModel.type);
            double emp = Double.parseDouble(amountModel.code);
            // The views are not in field order: contribution_emp shows code and contribution_boss
            // shows type.
            contribution.setText(AppUtils.formatThousands(contrib));
            employeeAmount.setText(AppUtils.formatThousands(emp));
            employerAmount.setText(AppUtils.formatThousands(boss));
        }
    }

    public class ScheduleParentViewHolder extends ExpandableViewHolder {
        // enclosing adapter, read by the edit and remove listeners for its context
        final ScheduleExpandableAdapter adapter = ScheduleExpandableAdapter.this;
        TextView transactionAmount;
        TextView title;
        TextView description;
        LinearLayout row;
        TextView lastPaid;
        private final ImageView arrow;
        ImageButton addButton;
        ImageButton deleteButton;
        RelativeLayout tipLayout;

        public ScheduleParentViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.rel_row);
            description = itemView.findViewById(R.id.description);
            transactionAmount = itemView.findViewById(R.id.transaction_amount);
            title = itemView.findViewById(R.id.title);
            lastPaid = itemView.findViewById(R.id.lastpaid);
            arrow = itemView.findViewById(R.id.iv_arrow_expand);
            tipLayout = itemView.findViewById(R.id.tip_rel);
            addButton = itemView.findViewById(R.id.add_btn);
            deleteButton = itemView.findViewById(R.id.delete_btn);

        }



        /**
         * Same turn as the company parent arrow: 200 ms about the center, from half a turn away to
         * an offset of 0, held by fillAfter.
         */
        @Override
        public void animateExpansion(boolean expanded) {
            Animation rotationAnimation;
            if (expanded) {
                rotationAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotationAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            rotationAnimation.setDuration(200);
            rotationAnimation.setFillAfter(true);
            arrow.startAnimation(rotationAnimation);
        }

        /**
         * Expanded shows tipLayout, the edit click target, and sets the arrow to 180 degrees;
         * collapsed hides it and resets the arrow to 0. bindParentViewHolder also hides it on
         * every bind.
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                arrow.setRotation(180f);
                tipLayout.setVisibility(View.VISIBLE);

            } else {
                arrow.setRotation(0f);
                tipLayout.setVisibility(View.GONE);

            }
        }


    }
}
