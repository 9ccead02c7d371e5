/*
 * Shows a decoded photo in the claim screen's profile image once the Base64BitmapTask finishes. It
 * then saves the bitmap through AppUtils.saveMemberPhoto and stores the returned name as the
 * profile picture name in AppPreferences.
 */
package org.valvilia.go.activities.benefits;

import android.graphics.Bitmap;

import org.valvilia.go.AppUtils;
import org.valvilia.go.asynchtasks.Base64BitmapTask;
import org.valvilia.go.util.AppPreferences;

class AvatarUploadTask extends Base64BitmapTask {
    AvatarUploadTask(BenefitsClaimActivity benefitsClaimActivity) {
        activity = benefitsClaimActivity;
    }

    final BenefitsClaimActivity activity;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Object object) {
        // The cast throws ClassCastException if the task's result is not a Bitmap.
        Bitmap result = (Bitmap) object;
        activity.profileImage.setImageBitmap(result);
        String imgName = AppUtils.saveMemberPhoto(result);
        AppPreferences preferences = new AppPreferences(activity);
        preferences.setProfilePicName(imgName);
    }
}
