/*
 * Fills an expandable employer list in which each parent row is a PriceItem and its children are
 * Amount entries. createParentViewHolder and createChildViewHolder inflate the two row layouts,
 * and bindParentViewHolder and bindChildViewHolder fill them. A parent row's status text and BRN
 * masking depend on its first child, which is compared against EmployerList.modes and against the
 * unit text "Pending Verification". Child rows send their clicks to
 * EmployerList.confirmRegistration with a name, a URSB value and the last four characters used as
 * a BRN suffix.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.EmployerList;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;

/**
 * Expandable list where each parent row is a company (PriceItem) and its children are Amount rows shown as
 * contact details.
 */
public class EmployerListAdapter extends BaseExpandableAdapter {
    /**
     * Kept from construction so every inflate uses the same context as the adapter.
     */
    private LayoutInflater inflater;
    private Context context;

    public EmployerListAdapter(Context context, List itemList) {
        super(context, itemList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.expand_parent_emp, parent, false);
        return new ExpandableGroupViewHolder(view);
    }

    @Override
    public void bindChildViewHolder(BaseViewHolder mholder, int position, Object mcat) {
        // Both casts assume that child rows come from createChildViewHolder and that child items
        // are Amount objects; anything else throws ClassCastException.
        ContactViewHolder holder = (ContactViewHolder) mholder;
        final Amount element = (Amount) mcat;
        holder.bind(element);

    }

    @Override
    public void bindParentViewHolder(ExpandableViewHolder mholder, int position, ExpandableItem item) {
        ExpandableGroupViewHolder holder = (ExpandableGroupViewHolder) mholder;
        // EmployerList builds each row as PriceItem(UrsbNo, NssfNo, Name, date, "", area office, employees).
        PriceItem employer = (PriceItem) item;
        holder.titleView.setText(employer.category);
        holder.dateView.setText(AppUtils.formatDateDisplay(context, employer.unit));
        holder.paidView.setText(employer.name);
        holder.timestampView.setText(employer.priceText);
        // The first child decides the parent's status and masking, so every employer must have at
        // least one child, or get(0) throws.
        Amount first = (Amount) employer.getChildren().get(0);
        // Status precedence: a pending unit wins and shows "Pending"; otherwise a first child
        // named like EmployerList.modes[1] shows the employer's imageUrl in gray; otherwise the
        // row shows "Registered".
        if (first.unit.equalsIgnoreCase("Pending Verification")) {
            holder.statusView.setText("Pending");
        } else if (first.name.equalsIgnoreCase(EmployerList.modes[1])) {
            holder.statusView.setText(employer.imageUrl);
            holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.statusView.setText("Registered");
        }
        if (first.name.equalsIgnoreCase(EmployerList.modes[1])) {
            holder.statusView.setVisibility(View.VISIBLE);
            String brn = employer.code;
            // Only the last four characters of the code are shown. For example, code "80012345"
            // gives "BRN: ...2345". The code must be at least four characters long, or substring
            // gets a negative start and throws.
            String maskedBrn = "BRN: ..." + brn.substring(brn.length() - 4);
            holder.brnView.setText(maskedBrn);
        } else {
            holder.brnView.setText(new StringBuilder("BRN: ").append(employer.code).toString());
        }
        // Even positions are white and odd positions top_gray, so neighbouring employers alternate
        // colours.
        if (position % 2 == 0) {
            holder.row.setBackgroundResource(R.color.white);
        } else {
            holder.row.setBackgroundResource(R.color.top_gray);
        }
    }


    /**
     * Holder for a contact child row. bind picks the description text, whether the add button
     * shows, and what a click on the row or the button sends to EmployerList.confirmRegistration.
     */
    public class ContactViewHolder extends BaseViewHolder {
        private TextView description;
        private LinearLayout row;
        private ImageButton addButton;

        public ContactViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            addButton = itemView.findViewById(R.id.add_btn);
            row = itemView.findViewById(R.id.rel_row);
        }

        public void bind(final Amount amount) {
            // Builds an HTML fragment with a bold label and the contact's name, code and type on
            // separate lines. AppUtils.toSpannedHtml turns it into styled text for the two
            // branches that display it.
            String displayString = new StringBuilder("<b>Contact person:</b><br/><br/>").append(amount.name).append("<br/><br/>").append(amount.code).append("<br/><br/>").append(amount.type).toString();
            if (amount.name.equalsIgnoreCase(EmployerList.modes[1])) {
                addButton.setVisibility(View.VISIBLE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // valueText must hold at least one "<p>" separator, or split[1] throws
                        // ArrayIndexOutOfBoundsException. For example, "ACME1234<p>U77" gives name
                        // "ACME1234", ursb "U77" and brn "1234".
                        String[] split = amount.valueText.split("<p>");
                        String name = split[0];
                        String ursb = split[1];
                        String brn = name.substring(name.length() - 4);
                        EmployerList.confirmRegistration(context, new String[]{name, ursb, brn});
                    }

                });

                if (amount.unit.equalsIgnoreCase("Pending Verification")) {
                    description.setText("Pending");
                } else {
                    description.setText("A Verification Code will be sent to the Contact person who registered this Company with URSB\nProceed to register with NSSF");
                }
            } else if (amount.name.equalsIgnoreCase(EmployerList.modes[0])) {
                description.setText(AppUtils.toSpannedHtml(displayString));
                addButton.setVisibility(View.GONE);
                row.setOnClickListener(null);
            } else {
                addButton.setVisibility(View.GONE);
                row.setOnClickListener(null);
                description.setText(AppUtils.toSpannedHtml(displayString));
            }

            // This check runs after the first one and fixes the final click handling. A pending
            // unit wires both the row and the button to split valueText. A modes[1] contact wires
            // both to its code, type and the last four characters of the code. Any other contact
            // keeps its row unclickable and its button hidden.
            if (amount.unit.equalsIgnoreCase("Pending Verification")) {
                addButton.setVisibility(View.VISIBLE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] split = amount.valueText.split("<p>");
                        String name = split[0];
                        String ursb = split[1];
                        String brn = name.substring(name.length() - 4);
                        EmployerList.confirmRegistration(context, new String[]{name, ursb, brn});
                    }

                });
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] split = amount.valueText.split("<p>");
                        String name = split[0];
                        String ursb = split[1];
                        String brn = name.substring(name.length() - 4);
                        EmployerList.confirmRegistration(context, new String[]{name, ursb, brn});
                    }
                });
            } else {
                // Non-pending modes[1] contacts use the code and type fields instead of valueText.
                // For example, code "C0049876" and type "U12" send {"C0049876", "U12", "9876"}.
                if (amount.name.equalsIgnoreCase(EmployerList.modes[1])) {
                    addButton.setVisibility(View.VISIBLE);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmployerList.confirmRegistration(context, new String[]{amount.code, amount.type, amount.code.substring(amount.code.length() - 4)});
                        }

                    });
                } else {
                    addButton.setVisibility(View.GONE);
                    row.setOnClickListener(null);
                }
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmployerList.confirmRegistration(context, new String[]{amount.code, amount.type, amount.code.substring(amount.code.length() - 4)});
                    }
                });
            }
        }

    }

    /**
     * Group holder for an employer row; the arrow image shows whether the group is open.
     */
    public class ExpandableGroupViewHolder extends ExpandableViewHolder {
        private final ImageView arrow;
        TextView titleView, paidView, timestampView, statusView, brnView, dateView;
        LinearLayout row;

        public ExpandableGroupViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.rel_row);
            brnView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.transaction_date);
            titleView = itemView.findViewById(R.id.title);
            paidView = itemView.findViewById(R.id.lastpaid);
            timestampView = itemView.findViewById(R.id.timestampval);
            statusView = itemView.findViewById(R.id.statusval);
            this.arrow = itemView.findViewById(R.id.iv_arrow_expand);
        }

        /**
         * Animate expansion/collapsing of the view row.
         */
        @Override
        public void animateExpansion(boolean expand) {
            // Both directions end at 0 degrees, starting from 180 or -180 around the arrow's
            // centre, so the arrow turns in opposite directions for expand and collapse.
            RotateAnimation rotate;
            if (expand) {
                rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotate = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotate.setDuration(200);
            // setFillAfter keeps the final frame on screen after the 200 ms rotation ends, instead
            // of snapping back.
            rotate.setFillAfter(true);
            arrow.startAnimation(rotate);
        }

        @Override
        public void setExpanded(boolean isExpanded) {
            // Sets the arrow's resting angle without animation, 180 degrees when open and 0 when
            // closed.
            super.setExpanded(isExpanded);
            if (isExpanded) {
                arrow.setRotation(180);
            } else {
                arrow.setRotation(0);
            }
        }

    }

    /**
     * Child rows use the expand_child_emp layout and are wrapped in ContactViewHolder, which
     * bindChildViewHolder expects.
     */
    @Override
    public BaseViewHolder createChildViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.expand_child_emp, parent, false);
        return new ContactViewHolder(view);
    }
}
