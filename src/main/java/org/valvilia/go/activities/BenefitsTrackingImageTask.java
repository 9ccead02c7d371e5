/*
 * Bitmap task whose result is shown as the avatar on the benefits screen. The pre-step does
 * nothing.
 */
package org.valvilia.go.activities;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

class BenefitsTrackingImageTask extends Base64BitmapTask {
    final BenefitsTrackingActivity activity;

    BenefitsTrackingImageTask(BenefitsTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        // The result arrives as Object and is cast to Bitmap; a null result clears the image.
        activity.avatarImage.setImageBitmap((Bitmap) bitmap);
    }
}
