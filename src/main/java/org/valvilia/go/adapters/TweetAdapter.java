/*
 * ListView adapter that shows each twitter4j Status as a row with the author's larger profile
 * picture, the tweet text, the display name and the screen name prefixed with "@". getView
 * inflates the layout passed to the constructor and caches its child views in a TweetViewHolder
 * kept as the view's tag.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.valvilia.go.R;

import twitter4j.Status;

public class TweetAdapter extends ArrayAdapter<Status> {

    private final Context context;
    private final List<Status> tweets;
    private final int layoutResId;

    public TweetAdapter(Context context, int layoutResId, List<Status> tweets) {
        super(context, layoutResId, tweets);
        this.context = context;
        this.layoutResId = layoutResId;
        this.tweets = tweets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TweetViewHolder holder;

        // A recycled convertView already carries its holder as the tag, so the findViewById
        // lookups run only once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new TweetViewHolder();
            holder.avatar = convertView.findViewById(R.id.twitter_avatar);
            holder.tweetText = convertView.findViewById(R.id.tweet);
            holder.nameText = convertView.findViewById(R.id.twitter_name);
            holder.handleText = convertView.findViewById(R.id.twitter_handle);
            convertView.setTag(holder);
        } else {
            holder = (TweetViewHolder) convertView.getTag();
        }

        // Picasso loads the avatar asynchronously and cancels any earlier request for the same
        // ImageView, so a recycled row ends with this tweet's picture.
        Picasso.with(context)
                .load(tweets.get(position).getUser().getBiggerProfileImageURL())
                .into(holder.avatar);

        holder.tweetText.setText(tweets.get(position).getText());
        holder.nameText.setText(tweets.get(position).getUser().getName());
        holder.handleText.setText("@"+tweets.get(position).getUser().getScreenName());

        return convertView;
    }

    static class TweetViewHolder {
        ImageView avatar;
        TextView tweetText;
        TextView nameText;
        TextView handleText;
    }
}
