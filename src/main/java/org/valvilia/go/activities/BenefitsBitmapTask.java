/*
 * Once the background decode finishes, shows the resulting bitmap as the benefits screen's avatar.
 * It then saves the bitmap as a member photo and stores the returned local path in preferences as
 * the profile picture name.
 */
package org.valvilia.go.activities;

import android.graphics.Bitmap;

import org.valvilia.go.AppUtils;
import org.valvilia.go.asynchtasks.Base64BitmapTask;
import org.valvilia.go.util.AppPreferences;

/**
 * Asynchronously loads and persists the benefits avatar bitmap.
 */
class BenefitsBitmapTask extends Base64BitmapTask {
    final BenefitsTrackingActivity activity;

    BenefitsBitmapTask(BenefitsTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object result) {
        // The base task's result is cast without a check, so it must be a Bitmap or null.
        Bitmap avatar = (Bitmap) result;
        activity.avatarImage.setImageBitmap(avatar);

        String localPath = AppUtils.saveMemberPhoto(avatar);
        new AppPreferences(activity).setProfilePicName(localPath);
    }
}
