/*
 * Places the bitmap produced by the background decode into the benefits screen's avatar view.
 * Unlike the other avatar tasks in this package, it saves nothing to storage or preferences.
 */
package org.valvilia.go.activities;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

/**
 * Loads the profile image bitmap in the background.
 */
class BenefitsImageTask extends Base64BitmapTask {
    final BenefitsTrackingActivity activity;

    BenefitsImageTask(BenefitsTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bmp = (Bitmap) result;
        activity.avatarImage.setImageBitmap(bmp);
    }
}
