/*
 * Delivers a fetched profile picture to ImagePagerAdapter. onPostExecute receives the result as a
 * Bitmap, shows it on the adapter's current photoView and hides the spinner, or shows ic_empty
 * when it is null.
 */
package org.valvilia.go.adapters;

import android.graphics.Bitmap;
import android.view.View;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.Base64BitmapTask;
import org.valvilia.go.util.AppPreferences;

class ProfileImageTask extends Base64BitmapTask {

    final ImagePagerAdapter adapter;

    ProfileImageTask(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap == null) {
            // Not a picture: the page shows the empty image.
            adapter.photoView.setImageResource(R.drawable.ic_empty);
            adapter.progressBar.setVisibility(View.GONE);
            return;
        }
        adapter.photoView.setImageBitmap(bitmap);
        adapter.progressBar.setVisibility(View.GONE);

        // Only a non-null bitmap is saved, and its file name becomes the profile picture name that
        // ImagePagerAdapter tries first next time.
        String fileName = AppUtils.saveMemberPhoto(bitmap);
        new AppPreferences(adapter.context).setProfilePicName(fileName);
    }
}
