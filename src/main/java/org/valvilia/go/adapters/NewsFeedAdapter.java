/*
 * Shows NewsItem cards in a RecyclerView from a single news_item layout. Each card takes its title
 * and a body made of the summary and details joined by a newline. That body is passed through
 * AppUtils.toSpannedHtml before display. Even rows also get the app logo as thumbnail. Cards scale
 * in only past the furthest position already animated.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.NewsItem;

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Allows to remember the last item shown on screen
    int lastAnimatedPosition = 0;
    ArrayList<NewsItem> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    public NewsFeedAdapter(Context context, ArrayList<NewsItem> items) {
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
        // onCreateViewHolder only creates NewsViewHolder, so this cast holds for every row.
        NewsViewHolder itemHolder = (NewsViewHolder) holder;
        // The card carries its item as a tag, though nothing in this adapter reads it back.
        itemHolder.cardView.setTag(items.get(position));
        ImageView imageView = itemHolder.thumbnailView;
        itemHolder.titleView.setText(items.get(position).getTitle());
        String news = items.get(position).getSummary()+"\n"+  items.get(position).getDetails();
        itemHolder.descriptionView.setText(AppUtils.toSpannedHtml(news));
        // Only even positions set the logo and CENTER_INSIDE; odd positions keep whatever the
        // layout or a recycled holder last set.
        if (position % 2 == 0) {
            imageView.setImageResource(R.drawable.ic_logo);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Check if current position is greater than last animated position
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(250);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(itemView);

    }

    @Override
    public int getItemViewType(int viewType) {
        // The argument is the row position, which is ignored, and every row reports type 0.
        return 0;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        ImageView thumbnailView;
        CardView cardView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.descprtion);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            cardView = itemView.findViewById(R.id.card_view1);
        }
    }
}
