/*
 * Background Base64BitmapTask whose result is cast to Bitmap and shown in the claim screen's
 * profile image. Unlike the upload tasks, it neither saves the photo nor writes preferences.
 */
package org.valvilia.go.activities.benefits;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

class ProfilePhotoLoadTask extends Base64BitmapTask {
    ProfilePhotoLoadTask(BenefitsClaimActivity passedClaimActivity) {
        activity = passedClaimActivity;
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
