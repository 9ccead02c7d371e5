/*
 * Logout dialog handler: it reads the stored profile picture name, clears all preferences, deletes
 * that picture and finishes the main screen.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.content.DialogInterface;

import org.valvilia.go.AppUtils;
import org.valvilia.go.util.AppPreferences;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final Context context;
    LogoutClickListener(Context context) {
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = new AppPreferences(context);
        // Read before clearing, because clearPreferences would erase the name needed to find the
        // file.
        String pictureName = preferences.getProfilePicName();
        preferences.clearPreferences();
        // Uses the static MainActivity.instance rather than the passed context, so that instance
        // must exist.
        AppUtils.deletePicture(MainActivity.instance, pictureName);
        MainActivity.instance.finish();
    }
};
