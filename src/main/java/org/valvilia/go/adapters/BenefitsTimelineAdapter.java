/*
 * Renders a list of GallareyClass items as a vertical timeline in a RecyclerView. getItemViewType
 * sorts positions into first, middle, second-to-last and last, and onBindViewHolder uses that type
 * to pick the connector drawable. The stageDetails, statusText and dateInitiated fields decide
 * whether a row is drawn as done, not done or ongoing. All types share one layout; the holder
 * records that layout's starting drawables and padding so every bind can reset them before
 * restyling. lastAnimatedPosition is shared across binds and limits the scale-in animation to
 * positions past the furthest one already animated, and a tap on a row opens a dialog built from
 * the item tagged on its container.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.valvilia.go.R;
import org.valvilia.go.classes.GallareyClass;

/**
 * Binds each GallareyClass as one timeline row. Position picks the connector line drawable, and
 * the status text in stageDetails and statusText picks the done, pending or ongoing styling.
 */
public class BenefitsTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so
     * getItemCount and every bind read the caller's list directly.
     */
    ArrayList<GallareyClass> items = new ArrayList<>();
    Context context;
    /**
     * Highest position that has played the scale-in animation. Because it starts at 0, position 0
     * never animates, and binding a position at or below this value again does not replay it.
     */
    int lastAnimatedPosition = 0;

    public BenefitsTimelineAdapter(Context context, ArrayList<GallareyClass> items) {
        this.items = items;
        this.context = context;
        // Fetched once from the constructor's context and reused by onCreateViewHolder for every
        // row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so position 0 is type 0 even when it is also near the end. With
        // 2 items, position 0 is type 0 and position 1 is type 3. With 3 items the types are 0, 2
        // and 3, and no middle row exists. A single item is only type 0 and never gets the
        // last-row treatment.
        if (position == 0) {
            return 0; // top
        } else if (position == items.size() - 2) {
            return 2; // last 2nd
        } else if (position == items.size() - 1) {
            return 3; // last
        }
        return 1; // middle
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder returns a TimelineViewHolder for every view
        // type.
        TimelineViewHolder viewHolder = (TimelineViewHolder) holder;

        // Restore the layout's initial styling so a recycled row does not keep the previous row's state.
        viewHolder.icon.setImageDrawable(viewHolder.iconImage);
        viewHolder.icon.setBackground(viewHolder.iconBackground);
        viewHolder.icon.setPadding(viewHolder.iconPadding[0], viewHolder.iconPadding[1], viewHolder.iconPadding[2], viewHolder.iconPadding[3]);
        viewHolder.container.setBackground(viewHolder.containerBackground);
        viewHolder.icon.setAlpha(1f);
        viewHolder.title.setAlpha(1f);
        viewHolder.subtitle.setAlpha(1f);
        viewHolder.titleStatus.setAlpha(1f);
        viewHolder.subtitleStatus.setAlpha(1f);
        viewHolder.line.setAlpha(1f);
        viewHolder.circleView.setAlpha(1f);

        // Field f is the row title and also the first line of the dialog message in the click
        // listener below.
        viewHolder.title.setText(items.get(position).f);
        viewHolder.subtitle.setText(items.get(position).statusText);
        // The last row (type 3) overwrites this with the bare dateInitiated text, dropping the
        // "Started: " prefix.
        viewHolder.subtitleStatus.setText("Started: "+items.get(position).dateInitiated);

        // The test lowercases stageDetails, but replaceAll matches case, so only an exact
        // "\nEnded" is stripped. For example, "Completed\nEnded" shows as "Completed".
        if (items.get(position).stageDetails.toLowerCase().contains("\nended")) {
            viewHolder.titleStatus.setText(items.get(position).stageDetails.replaceAll("\nEnded", ""));
        } else {
            viewHolder.titleStatus.setText(items.get(position).stageDetails);
        }

        // A row counts as done when stageDetails has "completed" or "released" together with
        // "ended" or "today", and dateInitiated has at least 10 characters. Other rows get the
        // disabled circle, a light gray background and a faded circle view.
        if ((items.get(position).stageDetails.toLowerCase().contains("completed") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)
                || (items.get(position).stageDetails.toLowerCase().contains("released") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)) {
            // Done rows keep the reset background and padding and only swap the icon image to the
            // green check.
            viewHolder.icon.setImageResource(R.drawable.checked_green);
        } else {
            // Not-done rows get the disabled circle behind the layout's icon image, with 10 px
            // padding on each side; the reset at the top of the next bind puts the recorded
            // background and padding back.
            viewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.primary_circle_disabled));
            viewHolder.icon.setPadding(10, 10, 10, 10);
            // getColor with a Theme argument exists only from API 23 (M), so older devices fall
            // back to the theme-less overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.light_gray,context.getTheme()));
            }else {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            }
            viewHolder.circleView.setAlpha(0.3f);

        }

        // Types 0 to 2 repeat the done test from above. Done rows get the solid top, middle or
        // bottom connector. Other rows get its _off variant and have the icon and texts dimmed to
        // 30%, on top of the 30% circle set earlier.
        switch (viewHolder.getItemViewType()) {
            case 0:
                if ((items.get(position).stageDetails.toLowerCase().contains("completed") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)
                        || (items.get(position).stageDetails.toLowerCase().contains("released") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)) {
                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_top));
                } else {
                    viewHolder.icon.setAlpha(0.3f);
                    viewHolder.title.setAlpha(0.3f);
                    viewHolder.subtitle.setAlpha(0.3f);
                    viewHolder.titleStatus.setAlpha(0.3f);
                    viewHolder.subtitleStatus.setAlpha(0.3f);

                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_top_off));
                }
                break;
            case 1:
                if ((items.get(position).stageDetails.toLowerCase().contains("completed") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)
                        || (items.get(position).stageDetails.toLowerCase().contains("released") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)) {
                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_middle));
                } else {
                    viewHolder.icon.setAlpha(0.3f);
                    viewHolder.title.setAlpha(0.3f);
                    viewHolder.subtitle.setAlpha(0.3f);
                    viewHolder.titleStatus.setAlpha(0.3f);
                    viewHolder.subtitleStatus.setAlpha(0.3f);

                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_middle_off));
                }
                break;
            case 2:
                if ((items.get(position).stageDetails.toLowerCase().contains("completed") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)
                        || (items.get(position).stageDetails.toLowerCase().contains("released") && (items.get(position).stageDetails.toLowerCase().contains("ended") || items.get(position).stageDetails.toLowerCase().contains("today")) && items.get(position).dateInitiated.length() > 9)){
                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_bottom));
                } else {
                    viewHolder.icon.setAlpha(0.3f);
                    viewHolder.title.setAlpha(0.3f);
                    viewHolder.subtitle.setAlpha(0.3f);
                    viewHolder.titleStatus.setAlpha(0.3f);
                    viewHolder.subtitleStatus.setAlpha(0.3f);
                    viewHolder.line.setBackground(context.getResources().getDrawable(R.drawable.timeline_bg_bottom_off));
                }
                break;
            // The last row ignores the done test: it hides the line, icon and circle and forces a
            // white container over any light gray set above. RecyclerView keeps a separate recycle
            // pool per view type, so holders hidden here are reused only for type 3 rows, and
            // their visibility needs no reset at the top of the bind.
            case 3:
                viewHolder.subtitleStatus.setText(items.get(position).dateInitiated);
                viewHolder.line.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.circleView.setVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white,context.getTheme()));
                }else {
                    viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                break;
        }


        // This runs after the switch, so it overrides the earlier alpha. A statusText containing
        // "ongoing" in any case, with a dateInitiated of 10 or more characters, dims every text,
        // the icon and the line to 50% and shows the reload image on the disabled circle, even on
        // a row that passed the done test.
        if (items.get(position).statusText.toLowerCase().contains("ongoing") && items.get(position).dateInitiated.length() > 9){
            viewHolder.icon.setAlpha(0.5f);
            viewHolder.title.setAlpha(0.5f);
            viewHolder.subtitle.setAlpha(0.5f);
            viewHolder.titleStatus.setAlpha(0.5f);
            viewHolder.subtitleStatus.setAlpha(0.5f);
            viewHolder.line.setAlpha(0.5f);
            viewHolder.icon.setBackground(context.getResources().getDrawable(R.drawable.primary_circle_disabled));
            viewHolder.icon.setImageResource(R.drawable.reload);
        }

        //click listener
        viewHolder.container.setTag(items.get(position));
        // A fresh listener is attached on every bind and reads the item from the view's tag at
        // click time, so it never depends on a captured position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GallareyClass benefit = (GallareyClass) view.getTag();
                String msg = "Thank you for saving with Acme Savings.";
                // Field i, when it has any characters, replaces the fixed thank-you text; the
                // message is then f, a line break and that text.
                if (benefit.i.length()>0){
                    msg = benefit.i;
                }
                String title = benefit.f;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Benefits Tracking!")
                        .setIcon(R.mipmap.ic_launcher);
                builder.setMessage(title+"\n"+msg)
                        .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            // Left empty: AlertDialog closes itself after a button click, so OKAY
                            // only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                builder.setCancelable(true);
                builder.show();

            }
        });



        //animate rows the first time they are shown
        if (position > lastAnimatedPosition){
            // The resource's own duration is overridden to 550 ms before the row's item view
            // starts the animation.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(550);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.benefits_timeline_row, parent, false);
        return new TimelineViewHolder(view);
    }



    /**
     * Looks up the row's views once and records, as inflated, the icon's image, the icon and
     * container backgrounds and the icon padding; onBindViewHolder restores these at the start of
     * each bind.
     */
    class TimelineViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        TextView titleStatus;
        TextView subtitleStatus;
        ImageView icon;
        FrameLayout line;
        LinearLayout container;
        View circleView;
        Drawable iconImage;
        Drawable iconBackground;
        Drawable containerBackground;
        int[] iconPadding;

        public TimelineViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            line = itemView.findViewById(R.id.item_line);
            titleStatus = itemView.findViewById(R.id.item_title_status);
            subtitleStatus = itemView.findViewById(R.id.item_subtitle_status);
            icon = itemView.findViewById(R.id.icon);
            container = itemView.findViewById(R.id.container);
            circleView = itemView.findViewById(R.id.circle_view);
            iconImage = icon.getDrawable();
            iconBackground = icon.getBackground();
            containerBackground = container.getBackground();
            // Stored in left, top, right, bottom order to match the setPadding arguments used in
            // the reset.
            iconPadding = new int[]{icon.getPaddingLeft(), icon.getPaddingTop(), icon.getPaddingRight(), icon.getPaddingBottom()};
        }
    }
}
