/*
 * Background Base64BitmapTask whose result is cast to Bitmap and placed in the claim screen's
 * profile image. Nothing is saved or written to preferences.
 */
package org.valvilia.go.activities.benefits;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

class ProfileThumbnailTask extends Base64BitmapTask {
    ProfileThumbnailTask(BenefitsClaimActivity benefitsClaimActivity) {
        activity = benefitsClaimActivity;
    }

    final BenefitsClaimActivity activity;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Object object) {
        Bitmap result = (Bitmap) object;
        activity.profileImage.setImageBitmap(result);
    }


}
