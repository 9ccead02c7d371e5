/*
 * Handles a pick from the profile photo options dialog by matching the clicked entry's text
 * against fixed labels. "View" opens the full-screen viewer with the image URL. "Change" checks
 * storage permissions before opening the cropper. "Reset" deletes the local picture and reloads
 * the stored one. "Cancel" dismisses the dialog.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.customphoto.CropImageActivity;
import org.valvilia.go.util.AppPreferences;

/**
 * Dialog click handler for profile photo actions.
 */
class ProfilePhotoOptionsListener implements DialogInterface.OnClickListener {
    final UserProfileActivity activity;
    /**
     * Must be the array the dialog displays, in the same order, because which indexes into it.
     * Matching uses exact text, so an unlisted label does nothing.
     */
    final CharSequence[] options;
    final String imageUrl;

    ProfilePhotoOptionsListener(UserProfileActivity activity, CharSequence[] options, String imageUrl) {
        this.activity = activity;
        this.options = options;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (options[which].equals("View Profile picture")) {
            Bundle dataBundle = new Bundle();
            dataBundle.putString("image", imageUrl);
            dataBundle.putString(APP._instance.adfad()[38], "profile");
            dataBundle.putString("name", "");

            Intent viewer = new Intent(activity, FullScreenViewActivity.class);
            viewer.putExtras(dataBundle);
            activity.startActivity(viewer);
        } else if (options[which].equals("Change picture")) {
            // On API 23 and later, any missing permissions are requested with code 107. That
            // request is asynchronous, so the checks just below see only the current grants. A
            // first click may only show a toast, and the user must pick "Change picture" again
            // after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.missingPermissions.size() > 0) {
                    activity.requestPermissions(
                        activity.missingPermissions.toArray(
                            new String[activity.missingPermissions.size()]),
                        107);
                }
            }

            // Read access is checked before write access, so when both are missing only the read
            // toast appears.
            if (!AppUtils.checkReadStoragePermission(activity)) {
                Toast.makeText(activity, "Read Storage Permission is required", Toast.LENGTH_SHORT).show();
            } else if (!AppUtils.checkWriteStoragePermission(activity)) {
                Toast.makeText(activity, "Write Storage Permission is required", Toast.LENGTH_SHORT).show();
            } else {
                Intent cropIntent = new Intent(activity, CropImageActivity.class);
                activity.startActivity(cropIntent);
            }
        } else if (options[which].equals("Reset Image")) {
            // The local picture file is deleted and its preference cleared before the reload, so
            // the reload uses the stored profile picture name instead of the removed local copy.
            AppUtils.deletePicture(activity, new AppPreferences(activity).getProfilePicLocal());
            new AppPreferences(activity).setProfilePicLocal("");
            dialog.dismiss();
            activity.loadProfileImage(new AppPreferences(activity).getProfilePicName());
        } else if (options[which].equals("Cancel")) {
            dialog.dismiss();
        }
    }
}
