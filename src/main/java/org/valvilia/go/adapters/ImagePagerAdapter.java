/*
 * Builds one inflated page per gallery item and picks its image source from the item's type.
 * "profile" loads the saved profile bitmap by its stored name, or starts ProfileImageTask on the
 * item URL when that bitmap is missing. "profilelocal" loads the locally saved picture. Any other
 * type loads the URL with Glide and an ImageLoadListener. photoView and progressBar always hold
 * the views of the page created last, and both helpers read them.
 */
package org.valvilia.go.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.GallareyClass;
import org.valvilia.go.util.AppPreferences;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager adapter that shows each gallery item in a PhotoView.
 */
public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Overwritten by each instantiateItem call; ImageLoadListener and ProfileImageTask read it, so
     * it refers to the newest page rather than to the page a load began for.
     */
    PhotoView photoView;
    ProgressBar progressBar;
    private ArrayList<GallareyClass> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<GallareyClass> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes the layout that instantiateItem added and returned as the page key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state for the pager to restore.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.standard_image, container,
                false);
        photoView = viewLayout.findViewById(R.id.image);
        progressBar = viewLayout.findViewById(R.id.img_progress);
        String item = items.get(position).imageUrl;

        // Falls back to AppUtils.getDrawableCompat when the resource lookup fails; if both fail it
        // stays null and is passed to the listener that way.
        Drawable errorDrawable = null;
        try {
            Resources res = context.getResources();
            errorDrawable = ResourcesCompat.getDrawable(res, R.drawable.ic_empty, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            try {
                errorDrawable = AppUtils.getDrawableCompat(context, R.drawable.ic_empty);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        AppPreferences appPref = new AppPreferences(context);

        // A null type throws here.
        if (items.get(position).type.equalsIgnoreCase("profile")) {

            Bitmap bitmap = AppUtils.loadPictureBitmap(appPref.getProfilePicName());

            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }else {
                // When the task finishes, its bitmap goes to whichever page photoView holds at
                // that moment.
                ProfileImageTask task = new ProfileImageTask(this);
                task.execute(new String[]{item});
            }

        }else if(items.get(position).type.equalsIgnoreCase("profilelocal")){

            // No other load runs when this bitmap is null, so the page keeps its spinner as
            // inflated.
            Bitmap bitmap = AppUtils.loadPictureBitmap(appPref.getProfilePicLocal());
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

        }else{
            final Drawable finalErrorDrawable = errorDrawable;
            Glide.with(context).load(item).listener(new ImageLoadListener(this, finalErrorDrawable, progressBar)).into(photoView);
        }

        ((ViewPager) container).addView(viewLayout);
        // The layout itself is the page key, matched by isViewFromObject's identity check.
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
}
