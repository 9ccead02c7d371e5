/*
 * Expandable list adapter whose parents are PriceItem objects and whose children are Amount
 * objects, cast from what the base adapter passes to the bind hooks. A parent row shows category,
 * a month-year formatted from unit, and name; its add button starts a new schedule through
 * CreateScheduleClickListener, and expanding the parent shows the tip layout and turns the arrow.
 * A child row splits Amount.unit on "~~" into an employer number and a status. Whether code holds
 * a TRN and whether the status says paid decide if a tap opens ScheduleList at once or asks first.
 * The delete button confirms, then hands the employer number and Amount.name to
 * CompaniesList.current.deleteSchedule.
 */
package org.valvilia.go.adapters.expandable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.employer.CompaniesList;
import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.BaseViewHolder;
import org.valvilia.go.adapters.ExpandableItem;
import org.valvilia.go.adapters.ExpandableViewHolder;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;

public class CompanyExpandableAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    Context context;

    /**
     * Parents reach bindParentViewHolder cast to PriceItem and children reach bindChildViewHolder
     * cast to Amount, so objects of any other type throw ClassCastException.
     */
    public CompanyExpandableAdapter(final Context context, final List parentItemList) {
        super(context, parentItemList);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(final ViewGroup parent) {

        final View view = inflater.inflate(R.layout.expand_parent_comp, parent, false);
        return new CompanyParentViewHolder(view);
    }

    @Override
    public BaseViewHolder createChildViewHolder(final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.expand_child_comp, parent, false);
        return new CompanyChildViewHolder(view);
    }

    @Override
    public void bindParentViewHolder(final ExpandableViewHolder holder, final int position, final ExpandableItem parentObject) {
        final CompanyParentViewHolder parentViewHolder = (CompanyParentViewHolder) holder;

        // category becomes the title, unit the month-year date and name the description; name is
        // also what CreateScheduleClickListener sends as employer_number.
        PriceItem item = (PriceItem) parentObject;
        parentViewHolder.title.setText(item.category);
        parentViewHolder.transactionDate.setText(AppUtils.formatMonthYear(item.unit));
        parentViewHolder.description.setText(item.name);
        parentViewHolder.tipLayout.setVisibility(View.GONE);
        parentViewHolder.addButton.setTag(item);
        // A new listener is attached on each bind. It reads the PriceItem from the button's tag
        // set just above, so that tag must be in place before any click.
        parentViewHolder.addButton.setOnClickListener(new CreateScheduleClickListener(parentViewHolder));


    }

    @Override
    public void bindChildViewHolder(final BaseViewHolder holder, final int position, final Object childObject) {
        final CompanyChildViewHolder countryChildViewHolder = (CompanyChildViewHolder) holder;
        // The cast to the child holder holds because createChildViewHolder always returns a
        // CompanyChildViewHolder.
        countryChildViewHolder.bind((Amount) childObject);
    }

    /**
     * Child row for one Amount. Every path through bind sets the delete button's visibility, the
     * row's click listener and both tags, so a recycled holder keeps nothing from the previous
     * child.
     */
    public class CompanyChildViewHolder extends BaseViewHolder {
        private ImageButton deleteButton;
        private TextView description;
        private RelativeLayout row;
        private ImageView addButton;
        public CompanyChildViewHolder(final View itemView) {
            super(itemView);

            description = itemView.findViewById(R.id.description);
            addButton = itemView.findViewById(R.id.add_btn);
            deleteButton = itemView.findViewById(R.id.delete_btn);
            row = itemView.findViewById(R.id.rel_row);
        }

        public void bind(Amount amountModel) {
            String status = "";
            // content starts as the month-year formatted from type; a TRN line is appended below
            // it only when code holds a real value.
            String content = AppUtils.formatMonthYear(amountModel.type);
            // unit joins an employer number and a status with "~~". For example, "123~~Paid" gives
            // data {"123", "Paid"} and status " (Paid)"; a unit without "~~" gives one element and
            // leaves status empty.
            String[] data = amountModel.unit.split("~~");
            if (data.length > 1 ) {
                if (data[1].toLowerCase().contains("paid")){
                    status = " (Paid)";
                }
            }
            deleteButton.setTag(amountModel);
            row.setTag(amountModel);
            // Three cases follow: code is null, code is empty or the text "null" in any case, or
            // code is a real TRN. Only the last adds the "TRN: " line and can hide the delete
            // button; the first two behave the same.
            if (amountModel.code != null){
                if (amountModel.code.length() > 0 && !amountModel.code.equalsIgnoreCase("null")){
                    content = content + "\n"+"TRN: "+amountModel.code+status;

                    // status is either empty or " (Paid)", so this is true exactly when the status
                    // half of unit contains "paid" in any case. Paid schedules cannot be deleted
                    // and open ScheduleList with no dialog.
                    if (status.toLowerCase().contains("paid")){
                        deleteButton.setVisibility(View.INVISIBLE);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Amount action = (Amount) view.getTag();
                                String[] store = action.unit.split("~~");
                                String employer_number = store[0];

                                // Opens ScheduleList with the employer number from unit,
                                // Amount.name as payroll_line_id and valueText as employer_name,
                                // and no actionval extra.
                                Intent it = new Intent(context, ScheduleList.class);
                                it.putExtra("employer_number", store[0]);
                                it.putExtra("payroll_line_id", action.name);
                                it.putExtra("employer_name",action.valueText);
                                context.startActivity(it);
                            }
                        });
                    }else {
                        deleteButton.setVisibility(View.VISIBLE);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {

                                // Declared final because the dialog button listeners below capture
                                // action and store.
                                final Amount action = (Amount) view.getTag();
                                final String[] store = action.unit.split("~~");
                                String employer_number = store[0];

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setTitle("Attention!")
                                        .setIcon(R.mipmap.ic_launcher);
                                // PAY adds period, actionval "pay" and the TRN to the three shared
                                // extras; NEW sends only the shared extras, as the paths without a
                                // TRN do; Cancel does nothing. With setCancelable(false), back and
                                // outside taps cannot close the dialog, so one of the three
                                // buttons must be chosen.
                                builder.setMessage("Payment Schedule for "+action.valueText+", "+AppUtils.formatMonthYear(action.type)+" already has a TRN and is ready for Payment. Do you wish to Pay or Create a new Schedule")
                                        .setPositiveButton("PAY", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent it = new Intent(context, ScheduleList.class);
                                                it.putExtra("employer_number", store[0]);
                                                it.putExtra("payroll_line_id", action.name);
                                                it.putExtra("period", AppUtils.formatMonthYear(action.type));
                                                it.putExtra("employer_name",action.valueText);
                                                it.putExtra("actionval","pay");
                                                it.putExtra("trn",action.code);
                                                context.startActivity(it);
                                            }
                                        })
                                        .setNeutralButton("NEW", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent it = new Intent(context, ScheduleList.class);
                                                it.putExtra("employer_number", store[0]);
                                                it.putExtra("payroll_line_id", action.name);
                                                it.putExtra("employer_name",action.valueText);
                                                context.startActivity(it);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            }
                        });
                    }

                }else {
                    // Empty or "null" code: no TRN line, delete allowed, and a tap opens
                    // ScheduleList with the shared extras.
                    deleteButton.setVisibility(View.VISIBLE);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Amount action = (Amount) view.getTag();
                            String[] store = action.unit.split("~~");
                            String employer_number = store[0];

                            Intent it = new Intent(context, ScheduleList.class);
                            it.putExtra("employer_number", store[0]);
                            it.putExtra("payroll_line_id", action.name);
                            it.putExtra("employer_name",action.valueText);
                            context.startActivity(it);
                        }
                    });
                }
            }else {
                // Null code takes the same path as an empty one; it needs its own branch because
                // the check above calls length() on code.
                deleteButton.setVisibility(View.VISIBLE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Amount action = (Amount) view.getTag();
                        String[] store = action.unit.split("~~");
                        String employer_number = store[0];

                        Intent it = new Intent(context, ScheduleList.class);
                        it.putExtra("employer_number", store[0]);
                        it.putExtra("payroll_line_id", action.name);
                        it.putExtra("employer_name",action.valueText);
                        context.startActivity(it);
                    }
                });
            }


            // Reads the Amount from the button's tag at click time. The confirmation cannot be
            // dismissed by back or an outside tap. Delete hands the employer number from unit and
            // Amount.name to the static CompaniesList.current, which must be non-null when the
            // button is pressed.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Amount action = (Amount) view.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Attention!")
                            .setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("You're about to delete Payment Schedule for "+action.valueText+", "+AppUtils.formatMonthYear(action.type))
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String[] store = action.unit.split("~~");
                                    CompaniesList.current.deleteSchedule(store[0],action.name);

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.setCancelable(false);
                    builder.show();

                }
            });

            // Set last so the text includes the TRN and paid suffix built in the branches above.
            description.setText(content);

        }
    }

    public class CompanyParentViewHolder extends ExpandableViewHolder {
        // enclosing adapter, read by CreateScheduleClickListener for its context
        final CompanyExpandableAdapter adapter = CompanyExpandableAdapter.this;
        TextView transactionDate;
        TextView title;
        TextView description;
        LinearLayout row;
        TextView lastPaid;
        private final ImageView arrow;
        ImageButton addButton;
        RelativeLayout tipLayout;

        public CompanyParentViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.rel_row);
            description = itemView.findViewById(R.id.description);
            transactionDate = itemView.findViewById(R.id.transaction_date);
            title = itemView.findViewById(R.id.title);
            lastPaid = itemView.findViewById(R.id.lastpaid);
            arrow = itemView.findViewById(R.id.iv_arrow_expand);
            tipLayout = itemView.findViewById(R.id.tip_rel);
            addButton = itemView.findViewById(R.id.add_btn);

        }



        /**
         * Both directions run for 200 ms about the arrow's center and end at an offset of 0, with
         * fillAfter holding that end frame; expanding starts half a turn one way and collapsing
         * half a turn the other.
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
         * Expanded shows tipLayout and turns the arrow 180 degrees; collapsed hides it and resets
         * the arrow. bindParentViewHolder also hides tipLayout on every bind.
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
