package org.valvilia.go.activities;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

class ProfileImageTask extends Base64BitmapTask {
    final RegisterMeActivity.RegisterAction owner;
    ProfileImageTask(RegisterMeActivity.RegisterAction host) {
        owner = host;
    }

    @Override
    protected void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, so the decoded bitmap can go straight to
        // profilePic.
        Bitmap bitmap = (Bitmap)result;
        owner.activity.profilePic.setImageBitmap(bitmap);
    }

    /**
     * Overridden as empty, so any pre-execute step of Base64BitmapTask is skipped.
     */
    @Override
    protected void onPreExecute() { }
}
