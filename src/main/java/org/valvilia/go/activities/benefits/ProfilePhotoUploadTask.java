/*
 * Shows a decoded photo in the claim screen's profile image when the Base64BitmapTask finishes. It
 * then saves the bitmap with AppUtils.saveMemberPhoto and records the returned name in
 * AppPreferences.
 */
package org.valvilia.go.activities.benefits;

import android.graphics.Bitmap;

import org.valvilia.go.AppUtils;
import org.valvilia.go.asynchtasks.Base64BitmapTask;
import org.valvilia.go.util.AppPreferences;

class ProfilePhotoUploadTask extends Base64BitmapTask {
    ProfilePhotoUploadTask(BenefitsClaimActivity benefitsClaimActivity) {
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
        // The file name returned by saveMemberPhoto is the value stored as the profile picture
        // name.
        String imgName = AppUtils.saveMemberPhoto(result);
        AppPreferences preferences = new AppPreferences(activity);
        preferences.setProfilePicName(imgName);
    }
}
