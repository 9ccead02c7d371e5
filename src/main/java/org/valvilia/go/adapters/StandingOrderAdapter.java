/*
 * Fills an expandable list of standing orders. Each group row shows a SaleItem summary, and each
 * child row shows an Amount with a button to disable or reactivate that order.
 * BaseExpandableAdapter calls the create methods to inflate rows and the bind methods to fill
 * them, and the casts in the bind methods rely on the create methods returning these inner holder
 * types. Both status changes go through a non-cancelable confirmation dialog and then
 * ManageStandingOrders.instance.submitOrder, with the stored user id, the first line of the
 * Amount's unit and the new status.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.ManageStandingOrders;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.SaleItem;
import org.valvilia.go.util.AppPreferences;

public class StandingOrderAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Groups reaching bindParentViewHolder are cast to SaleItem and children reaching
     * bindChildViewHolder to Amount, so the data given here must hold those types.
     */
    public StandingOrderAdapter(Context context, List groups) {
        super(context, groups);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(ViewGroup parent) {
        View standingOrderView = inflater.inflate(R.layout.standing_order_row, parent, false);
        return new StandingOrderViewHolder(standingOrderView);
    }

    @Override
    public void bindChildViewHolder(BaseViewHolder holder, int position, Object child) {
        // The cast holds only because createChildViewHolder returns a
        // StandingOrderChildViewHolder.
        final StandingOrderChildViewHolder childViewHolder = (StandingOrderChildViewHolder) holder;
        childViewHolder.bindOrder((Amount) child);

    }

    @Override
    public void bindParentViewHolder(ExpandableViewHolder holder, int position, ExpandableItem group) {
        // The cast holds because createParentViewHolder always returns a StandingOrderViewHolder.
        final StandingOrderViewHolder mViewHolder = (StandingOrderViewHolder) holder;
        mViewHolder.bindDetail((SaleItem) group);
        // Rows alternate by the position passed in: 0, 2 and 4 get white, while 1 and 3 get gray.
        if (position % 2 == 0) {
            //white
            mViewHolder.rowLayout.setBackgroundResource(R.color.white);
        } else {
            //ash
            mViewHolder.rowLayout.setBackgroundResource(R.color.top_gray);
        }
    }

    @Override
    public BaseViewHolder createChildViewHolder(ViewGroup parent) {
        View childView = inflater.inflate(R.layout.standing_order_row_child, parent, false);
        return new StandingOrderChildViewHolder(childView);
    }

    public class StandingOrderChildViewHolder extends BaseViewHolder {
        private TextView titleText, repeatText, lastPaidText;
        Button disableButton;
        private RelativeLayout rowLayout, disabledLayout;
        private TextView activateButton;

        public StandingOrderChildViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_txt);
            repeatText = itemView.findViewById(R.id.repeatTxt);
            lastPaidText = itemView.findViewById(R.id.lastpaid);
            lastPaidText = itemView.findViewById(R.id.lastpaid);
            disableButton = itemView.findViewById(R.id.disableButton);
            rowLayout = itemView.findViewById(R.id.rel_row);
            disabledLayout = itemView.findViewById(R.id.disabled_rel);
            activateButton = itemView.findViewById(R.id.activateButton);
        }

        /**
         * Runs on every bind of a recycled holder, so visibility and click listeners are set again
         * here each time rather than left over from an earlier order.
         */
        public void bindOrder(Amount amount) {
            // unit holds two lines: the first is what submitOrder receives for this order, and the
            // second is the status. For example, "42\nactive" splits into {"42", "active"}.
            final String[] parts = amount.unit.split("\n");
            // type is shown as the creation date, and the <br></br> puts it on its own line once
            // toSpannedHtml parses the string.
            String description = amount.name + "<br></br>Created on: " + AppUtils.formatDateDisplay(context, amount.type);
            titleText.setText(AppUtils.toSpannedHtml(description));
            // Concatenating calls toString on the Spanned result, so only its plain text reaches
            // the view.
            repeatText.setText("Repeat: " + AppUtils.toSpannedHtml(amount.code));
            lastPaidText.setText(amount.getFormattedValue());
            // Only a second line equal to "active", in any case, shows the Disable button. A
            // single-line unit or any other status shows the disabled panel and its activate
            // button instead.
            if (parts.length > 1 && parts[1].equalsIgnoreCase("active")) {
                disabledLayout.setVisibility(View.GONE);
                disableButton.setText("Disable");
                disableButton.setVisibility(View.VISIBLE);
                // The anonymous listeners capture this bind's parts, so a click always submits the
                // order bound last to this holder.
                disableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher)
                                .setMessage("You're about to Disable this standing order")
                                .setPositiveButton("Disable Order", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Depends on the static ManageStandingOrders.instance
                                        // being set at click time. The user id is read from
                                        // AppPreferences when the button is pressed, not when the
                                        // row is bound.
                                        ManageStandingOrders.instance.submitOrder(new AppPreferences(context).getId(), parts[0], "disable");
                                    }
                                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Back presses and outside taps cannot dismiss the dialog, so it closes
                        // only through one of its two buttons.
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
            } else {
                // The inactive branch hides disableButton and leaves its old listener in place;
                // only activateButton gets a new listener.
                disabledLayout.setVisibility(View.VISIBLE);
                disableButton.setVisibility(View.GONE);
                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher)
                                .setMessage("You're about to Activate this standing order again")
                                .setPositiveButton("Activate Order", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ManageStandingOrders.instance.submitOrder(new AppPreferences(context).getId(), parts[0], "active");
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
            }
            // The empty listener makes the row clickable, so taps on the child body are taken here
            // and do nothing.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public class StandingOrderViewHolder extends ExpandableViewHolder {

        TextView titleText, dateText, repeatText, lastPaidText, statusText;
        RelativeLayout rowLayout;
        private final ImageView arrowImage;
        private final ImageView thumbnailImage;


        public StandingOrderViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rel_row);
            repeatText = itemView.findViewById(R.id.repeatTxt);
            dateText = itemView.findViewById(R.id.transaction_date);
            titleText = itemView.findViewById(R.id.title);
            lastPaidText = itemView.findViewById(R.id.lastpaid);
            statusText = itemView.findViewById(R.id.status_txt);
            arrowImage = itemView.findViewById(R.id.iv_arrow_expand);
            thumbnailImage = itemView.findViewById(R.id.thumbnail);
        }

        /**
         * SaleItem fields are reused for display. category is the title, unit the start date, name
         * the repeat label, imageUrl the status text, and note the number that picks the icon.
         */
        public void bindDetail(SaleItem item) {
            titleText.setText(item.category);
            dateText.setText("Start: " + AppUtils.formatDateDisplay(context, item.unit));
            lastPaidText.setText(item.formatPrice());
            repeatText.setText("Repeat: " + item.name);
            statusText.setText(item.imageUrl);
            // A status of "disabled", in any case, is drawn orange; every other status uses the
            // accent color.
            if (item.imageUrl.equalsIgnoreCase("disabled")) {
                statusText.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

            // note is trimmed before both checks. When hasMtnPrefix accepts it, the icon depends
            // on whether detectNetwork's result contains "mtn"; otherwise the default icon is
            // used.
            if (AppUtils.hasMtnPrefix(item.note.trim())) {
                String network = AppUtils.detectNetwork(item.note.trim());
                if (network.toLowerCase().contains("mtn")) {
                    thumbnailImage.setImageResource(R.drawable.mtn_ic);
                } else {
                    thumbnailImage.setImageResource(R.drawable.airtel_ic);
                }
            } else {
                thumbnailImage.setImageResource(R.drawable.nssf_icon);
            }
        }

        /**
         * Sets the arrow's rotation property right away (180 open, 0 closed), so a rebound holder
         * shows the right arrow without animating.
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                arrowImage.setRotation(180f);
            } else {
                arrowImage.setRotation(0f);
            }
        }

        /**
         * Runs after setExpanded in the base onClick, and the animation adds to the rotation
         * property. When expanding, the property is 180 and the animation runs from -180 to 0, so
         * the arrow turns from 0 to 180. When collapsing, the property is 0 and the animation runs
         * from 180 to 0.
         */
        @Override
        public void animateExpansion(boolean expanded) {
            RotateAnimation rotate;
            if (expanded) {
                rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotate = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotate.setDuration(200);
            // Keeps the end transform, an offset of 0, so the arrow rests at its rotation property
            // after the 200 ms turn.
            rotate.setFillAfter(true);
            arrowImage.startAnimation(rotate);
        }
    }
}
