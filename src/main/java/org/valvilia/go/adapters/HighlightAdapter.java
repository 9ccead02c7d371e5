/*
 * Feeds a RecyclerView of HighlightClass entries in two layouts: an image card and a plain text
 * message. getItemViewType picks the layout from each item's link, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder branches on the holder class. Image cards load their
 * picture through Glide behind a spinner. A tap on the image opens either a full-screen viewer or,
 * for adverts, logs an analytics event and opens the link in a web page. All rows share
 * lastAnimatedPosition, so they scale in only while the list is scrolled forward.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.activities.FullScreenViewActivity;
import org.valvilia.go.activities.WebActivity;
import org.valvilia.go.classes.ExpandableTextView;
import org.valvilia.go.classes.HighlightClass;

public class HighlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list; the adapter keeps that same list object, and
     * getItemCount reads its size on every call.
     */
    ArrayList<HighlightClass> items = new ArrayList<>();
    // Allows to remember the last item shown on screen
    int lastAnimatedPosition = 0;
    Context context;
    private LayoutInflater inflater;

    public HighlightAdapter(Context context, ArrayList<HighlightClass> items) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A link of "text" in any case gives type 2, the text layout; a null or any other link
        // gives 0, the image card. If the lookup throws, for example on an out-of-range position,
        // the trace is printed and 2 is returned.
        try {
            if(items.get(position).link != null ) {
                if (items.get(position).link.equalsIgnoreCase("text"))
                    return 2;
                else
                    return 0;
            }
            return 0;
        }catch (Exception ex){
            ex.printStackTrace();
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final HighlightClass item = items.get(position);

        // The holder class was fixed by onCreateViewHolder from the view type, so an image item
        // always meets an ImageViewHolder here.
        if (holder instanceof ImageViewHolder ){
            ImageViewHolder itemHolder = (ImageViewHolder) holder;

            final ImageView imageView = itemHolder.imageView;
            final ProgressBar progressBar = itemHolder.progressBar;

            itemHolder.textView.setText(item.title);
            itemHolder.dateView.setText(item.date);

            final String imageUrl = item.imageUrl;
            final String name =  item.title;
            final String category =  item.category;
            final String url =  item.link;

            // Both callbacks hide the spinner and return false, which leaves Glide's own handling
            // of imageView in place; a failed load sets ic_empty first.
            Glide.with(context).load(imageUrl).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    imageView.setImageResource(R.drawable.ic_empty);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Drawable finalPlaceholder11 = (Drawable) resource;
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);

            // The listener closes over this binding's values, and each rebind installs a new one,
            // so a recycled holder opens the item it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every category other than "advert", in any case, opens the image full
                    // screen; a null category throws here.
                    if (!category.equalsIgnoreCase("advert")) {

                        Bundle bundle = new Bundle();
                        // The viewer receives the image URL and title under the "image" and "name"
                        // keys.
                        bundle.putString("image", imageUrl);
                        bundle.putString(APP._instance.adfad()[38], "single");
                        bundle.putString("name", name);
                        Intent imageintent = new Intent(context, FullScreenViewActivity.class);
                        imageintent.putExtras(bundle);
                        context.startActivity(imageintent);

                    }else{

                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", "splashImage");
                        bundle.putString("item_name", name);
                        bundle.putString("content_type", "HomeScreenAdvert");
                        // The advert tap is logged as a select_content event, with the title as
                        // item_name, before the web page opens.
                        APP._instance.mFirebaseAnalytics.logEvent("select_content", bundle);

                        Intent intent = new Intent(context, WebActivity.class);
                        // For image rows the link can be any value other than "text", including
                        // null, and it is passed on unchanged.
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                }
            });

        }else{
            TextViewHolder itemHolder = (TextViewHolder) holder;
            itemHolder.dateView.setText(item.date);
            // The title is padded with one space on each side.
            itemHolder.messageView.setText(" "+item.title +" ");
        }

        // Apply animation when the view is scrolled
        if (position >= lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_faster);
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 maps to the image card and every other type, in practice 2, maps to the text
        // message layout.
        if(viewType == 0) {
            View itemView = inflater.inflate(R.layout.sectorheader_item, parent, false);
            return new ImageViewHolder(itemView);
        }else{
            View itemView = inflater.inflate(R.layout.txtmessage, parent, false);
            return new TextViewHolder(itemView);
        }

    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ExpandableTextView textView;
        TextView dateView;
        ImageView imageView;
        ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView1);
            dateView = itemView.findViewById(R.id.msgdate);
            imageView = itemView.findViewById(R.id.img);
            progressBar = itemView.findViewById(R.id.img_progress);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        ExpandableTextView messageView;
        TextView dateView;

        public TextViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message_txt);
            dateView = itemView.findViewById(R.id.msgdate);
        }
    }
}
