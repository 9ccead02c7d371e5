/*
 * Lists LocationInfo entries in a RecyclerView, one locator_feed row per entry, showing location,
 * plot and telephone. Each row binds three click targets. The dial button places a call to the
 * entry's dial number. The map button and the thumbnail both open MapActivity at the entry's
 * coordinates. Rows scale in as the list is scrolled forward, with lastAnimatedPosition tracking
 * the furthest row reached.
 */
package org.valvilia.go.adapters;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.activities.MapActivity;
import org.valvilia.go.classes.LocationInfo;

public class LocatorFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Allows to remember the last item shown on screen
    int lastAnimatedPosition = 0;
    ArrayList<LocationInfo> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    /**
     * The adapter keeps the given list object, and getItemCount reads its size on each call.
     */
    public LocatorFeedAdapter(Context context, ArrayList<LocationInfo> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes LocatorViewHolder rows, so this check always passes, and
        // the animation below runs for every bound row.
        if (holder instanceof LocatorViewHolder) {
            LocatorViewHolder itemHolder = (LocatorViewHolder) holder;
            // Appending to a StringBuilder turns each value into its String form, so a null
            // location shows as "null".
            itemHolder.districtView.setText(new StringBuilder()
                    .append(items.get(position).getLocation()).toString());

            itemHolder.plotView.setText(new StringBuilder()
                    .append(items.get(position).getPlot()).toString());

            itemHolder.telephoneView.setText(new StringBuilder()
                    .append("TEL: ").append(items.get(position).getTelephone()).toString());

            items.get(position).getPosition();
            // Captured as a final local so the dial listener uses this row's number even after the
            // holder is rebound.
            final String phone = items.get(position).getDialNumber();

            // The item is stored as the tag of both map triggers; their handlers read it back from
            // the clicked view, so they always see the item bound last.
            itemHolder.mapButton.setTag(items.get(position));
            itemHolder.thumbnailLayout.setTag(items.get(position));

            itemHolder.dialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The call starts only when CALL_PHONE is already granted; otherwise the tap
                    // does nothing and no permission is requested.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(new StringBuilder()
                            .append("tel:").append(phone).toString()));
                    // NEW_TASK lets startActivity run when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            context.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Dial failed, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The thumbnail and the map button build the same intent, each reading its own tag.
            itemHolder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    LocationInfo location = (LocationInfo) v.getTag();

                    // Coordinates are sent as the "lat" and "longt" extras, read from the tagged
                    // item's position.
                    intent.putExtra("lat", location.getPosition().latitude);
                    intent.putExtra("longt", location.getPosition().longitude);
                    intent.putExtra("name", location.getName());
                    intent.putExtra("description", location.getPlot() + " and " + location.getPlot());
                    // The image extra is an empty string, so the map screen gets no picture URL.
                    intent.putExtra("image", "");
                    intent.putExtra(APP._instance.adfad()[38], "single");
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(context, "Map failed, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            itemHolder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    LocationInfo location = (LocationInfo) v.getTag();

                    intent.putExtra("lat", location.getPosition().latitude);
                    intent.putExtra("longt", location.getPosition().longitude);
                    intent.putExtra("name", location.getName());
                    intent.putExtra("description", location.getPlot() + " and " + location.getPlot());
                    intent.putExtra("image", "");
                    intent.putExtra(APP._instance.adfad()[38], "single");
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(context, "Map failed, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        // Apply animation when the view is scrolled
        if (position >= lastAnimatedPosition) {
            // With >=, the furthest row animates again when rebound; with last 5, binding 5 or 6
            // plays the 200 ms animation while binding 3 does not.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(200);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.locator_feed, parent, false);
        return new LocatorViewHolder(itemView);

    }

    /**
     * The argument is the row position, which is ignored; every row reports type 1, matching the
     * single layout.
     */
    @Override
    public int getItemViewType(int viewType) {
        return 1;
    }

    class LocatorViewHolder extends RecyclerView.ViewHolder {

        TextView districtView;
        TextView plotView;
        TextView telephoneView;
        ImageButton dialButton;
        ImageButton mapButton;
        RelativeLayout thumbnailLayout;

        public LocatorViewHolder(View itemView) {
            super(itemView);
            districtView = itemView.findViewById(R.id.district);
            plotView = itemView.findViewById(R.id.plot);
            telephoneView = itemView.findViewById(R.id.telephone);
            dialButton = itemView.findViewById(R.id.dialButton);
            mapButton = itemView.findViewById(R.id.mapButton);
            thumbnailLayout = itemView.findViewById(R.id.thumbnail_rel);
        }
    }
}
