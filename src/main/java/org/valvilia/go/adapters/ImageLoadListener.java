/*
 * Reports Glide load results for one ImagePagerAdapter page. On failure it unschedules the
 * placeholder on the page view captured at construction, shows ic_empty as that view's background
 * and hides the spinner; on success it unschedules the placeholder through the adapter's current
 * photoView and hides the spinner. Both callbacks return false, so Glide still applies its own
 * result to the target.
 */
package org.valvilia.go.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.valvilia.go.R;

class ImageLoadListener implements RequestListener{

    final Drawable placeholder;
    final ProgressBar progressBar;

    final ImagePagerAdapter adapter;

    // The page view current when this listener was built; the adapter field moves on to later pages.
    final View photoView;

    ImageLoadListener(ImagePagerAdapter adapter, Drawable placeholder, ProgressBar progressBar) {
        this.adapter = adapter;
        // Read once at construction, so the listener must be built right after instantiateItem
        // assigns photoView for the page it serves.
        this.photoView = adapter.photoView;
        this.placeholder = placeholder;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // If these steps throw, only the fallback background is attempted, itself guarded, so no
        // exception leaves the callback.
        try {
            photoView.unscheduleDrawable(placeholder);
            photoView.setBackgroundResource(R.drawable.ic_empty);
            progressBar.setVisibility(View.GONE);
        } catch (Exception indicatorException) {
            indicatorException.printStackTrace();
            try {
                photoView.setBackgroundResource(R.drawable.ic_empty);
            } catch (Exception photoViewException) {
                photoViewException.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable finalPlaceholder11 = (Drawable) resource;
        adapter.photoView.unscheduleDrawable(placeholder);
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
