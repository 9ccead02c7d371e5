/*
 * Shows and hides the profile screen's progress bar around the background profile fetch, then
 * refreshes the profile views. It reaches the screen only through the static
 * UserProfileActivity.activeInstance.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.valvilia.go.asynchtasks.ProfileTask;

/**
 * Loads the user profile information in the background.
 */
final class UserProfileLoadTask extends ProfileTask {
    UserProfileLoadTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        // UserProfileActivity.activeInstance and its progress bar must both be set before execute,
        // because neither is null-checked here.
        UserProfileActivity.activeInstance.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Object result) {
        String status = (String) result;
        ProgressBar progress = UserProfileActivity.activeInstance.progressBar;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        // After a successful fetch, any exception from the refresh is swallowed. After an "error"
        // result, the refresh runs without that guard and a toast asks the user to check the
        // connection.
        if (!status.equalsIgnoreCase("error")) {
            try {
                UserProfileActivity.activeInstance.refreshProfileViews();
            } catch (Exception ignored) {
                ignored.toString();
            }
        } else {
            UserProfileActivity.activeInstance.refreshProfileViews();
            Toast.makeText(
                    UserProfileActivity.activeInstance,
                    "Check your internet connection",
                    Toast.LENGTH_SHORT)
                .show();
        }
    }
}
