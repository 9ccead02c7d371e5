/*
 * Starts the ID barcode scan on the profile screen when both storage-write and camera permissions
 * are granted. Otherwise it shows a prompt whose only button asks the activity to request those
 * permissions.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.valvilia.go.R;

class PhotoPermissionClickListener implements View.OnClickListener {
    final UserProfileActivity activity;
    PhotoPermissionClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Both permissions must be granted; if either is missing, the prompt branch runs.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission (activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The previous NIN text and value are cleared before scanning, so an earlier number
            // does not remain if the scan sets nothing.
            activity.ninEdit.setText("");
            activity.ninNumber = "";
            activity.startBarcodeScan();
        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Permission Required!").setIcon(R.mipmap.ic_launcher)
                    .setMessage("AcmeApp needs Camera/Photos permission to SCAN your ID")
                    .setPositiveButton("OKAY",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            // The permission request itself is left to the activity.
                            activity.getDocumentPermissions();
                        }})
            ;
            // Not cancelable and with no negative button, so OKAY is the only way to close it.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
