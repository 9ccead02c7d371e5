/*
 * Dialog button handler that asks for read access to external storage. The context is cast to
 * Activity, so it must be one. The answer comes back under request code 123, the code
 * SendNotificationFragment.onRequestPermissionsResult checks.
 */
package org.valvilia.go.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener {

    final Context context;

    StoragePermissionListener(Context context)
    {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(DialogInterface dialog, int which)
    {
        ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }
}
