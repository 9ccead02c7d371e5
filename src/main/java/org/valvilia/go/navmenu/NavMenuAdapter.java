/*
 * Renders the navigation menu through BaseExpandableAdapter. Each NavMenuGroup is a parent row and
 * its ItemData children are sub-rows. Selection lives in selectedGroupId and selectedItemId. A tap
 * on a child row, or on a group row with no children through ParentClickListener, updates these
 * fields, passes an id to the hosting activity's listener, and calls notifyDataSetChanged. The
 * bind methods then repaint the highlight on every visible row.
 */
package org.valvilia.go.navmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.valvilia.go.R;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.BaseViewHolder;
import org.valvilia.go.adapters.ExpandableItem;
import org.valvilia.go.adapters.ExpandableViewHolder;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.smarttabs.TintableImageView;

public class NavMenuAdapter extends BaseExpandableAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Compared against group ids and child keys during binding. The empty string matches none of
     * the ids NavMenuData supplies, so initially nothing is highlighted.
     */
    public String selectedGroupId = "";
    public String selectedItemId = "";

    OnItemSelectedListener listener;

    /**
     * The activity must implement OnItemSelectedListener, otherwise this cast throws
     * ClassCastException.
     */
    public NavMenuAdapter(Context context, List<? extends ExpandableItem> menuItems, Activity activity) {
        super(context, menuItems);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = (OnItemSelectedListener) activity;
    }

    /**
     * Receives either a child key or, for childless groups, the group id.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String value);
    }

    @Override
    public void bindChildViewHolder(BaseViewHolder holder, int position, Object child) {
        NavChildViewHolder navChildViewHolder = (NavChildViewHolder) holder;
        ItemData navMenuItem = (ItemData) child;
        navChildViewHolder.bind(navMenuItem);
    }

    @Override
    public ExpandableViewHolder createParentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.nav_menu_parent_expand, parent, false);
        return new NavGroupViewHolder(view);
    }

    @Override
    public void bindParentViewHolder(ExpandableViewHolder holder, int position, ExpandableItem parent) {
        NavGroupViewHolder navGroupViewHolder = (NavGroupViewHolder) holder;
        final NavMenuGroup httpGroup = (NavMenuGroup) parent;

        // The group row is tinted when it is the selected group, and reset to white otherwise,
        // because recycled holders keep the colour from their previous binding.
        if (selectedGroupId.equals(httpGroup.id)) {
            navGroupViewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight2));
        } else {
            navGroupViewHolder.rowLayout.setBackgroundColor(Color.WHITE);
        }

        int itemCount = httpGroup.getChildren().size();
        // Only groups with an empty child list get a click listener here. Tapping them selects the
        // group directly.
        if (itemCount < 1) {
            navGroupViewHolder.rowLayout.setOnClickListener(new ParentClickListener(this, navGroupViewHolder, httpGroup));
        }

        navGroupViewHolder.titleView.setText(httpGroup.title);
        navGroupViewHolder.iconView.setImageResource(httpGroup.iconRes);

        // The arrow is hidden for groups typed "single", compared case-insensitively, and shown
        // for any other type.
        if (httpGroup.type.equalsIgnoreCase("single")) {
            navGroupViewHolder.arrowView.setVisibility(View.GONE);
        } else {
            navGroupViewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        // The badge view follows the group's expanded flag.
        if (httpGroup.expanded) {
            navGroupViewHolder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            navGroupViewHolder.newBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseViewHolder createChildViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.nav_menu_subitem, parent, false);
        return new NavChildViewHolder(view);
    }

    public class NavGroupViewHolder extends ExpandableViewHolder {
        TextView titleView;
        TintableImageView iconView;
        ImageView arrowView;
        ImageView newBadgeView;
        LinearLayout rowLayout;

        public NavGroupViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.rel_row);
            iconView = view.findViewById(R.id.nav_menu_item_icon);
            titleView = view.findViewById(R.id.nav_menu_item_title);
            arrowView = view.findViewById(R.id.iv_arrow_expand);
            newBadgeView = view.findViewById(R.id.ic_new);
            iconView.setSelected(true);
        }

        /**
         * Rotates the arrow from 180 or -180 degrees back to 0 around its centre over 200 ms.
         * setFillAfter keeps the last frame on screen after the animation ends.
         */
        @Override
        public void animateExpansion(boolean expanded) {
            RotateAnimation rotate;
            if (expanded) {
                 rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotate.setDuration(200);
            rotate.setFillAfter(true);
            arrowView.startAnimation(rotate);
        }

        /**
         * Sets the arrow's resting angle without animation: 180 degrees when expanded, 0 when
         * collapsed.
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                arrowView.setRotation(180);
            } else {
                arrowView.setRotation(0);
            }
        }
    }

    public class NavChildViewHolder extends BaseViewHolder {

        LinearLayout rowLayout;
        private TextView titleView;
        private TintableImageView iconView;

        public NavChildViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.nav_menu_item_title);
            iconView = view.findViewById(R.id.nav_menu_item_icon);
            rowLayout = view.findViewById(R.id.rel_row);
            iconView.setSelected(true);
        }

        public void bind(final ItemData navMenuItem) {
            // The child row is grey when its key is the selected item, and white otherwise, which
            // resets recycled rows.
            if (selectedItemId.equals(navMenuItem.key)) {
                rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                rowLayout.setBackgroundColor(Color.WHITE);
            }
            titleView.setText(navMenuItem.label);
            // navMenuItem.position is passed to setImageResource, so it must hold a drawable
            // resource id.
            iconView.setImageResource(navMenuItem.position);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child's value is stored as the selected group, so the parent row is
                    // highlighted when it matches that group's id. The key becomes the selected
                    // item and is what the listener receives.
                    selectedGroupId = navMenuItem.value;
                    selectedItemId = navMenuItem.key;
                    listener.onItemSelected(navMenuItem.key);
                    // Rebinds every row, so the previously highlighted row turns white again.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
