package org.valvilia.go.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;

/**
 * Rating prompt; each button records the user's choice in AppPreferences.
 */
public class RateDialog {

    public static void showRateDialog(final Context context){

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Rate NSSFGO")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Enjoy using NSSFGO? Please take a moment to rate us. Thanks for your support!")
                .setPositiveButton("Rate NSSFGO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new AppPreferences(context).setDontShowAgain(false);
                        try{
                            // A market: URI needs a store app. Without one, startActivity throws,
                            // and the error is only logged.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.valvilia.go")));
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Restarts the launch count from zero.
                new AppPreferences(context).setLaunchCount(0);
            }
        })
                .setNegativeButton("No, thanks",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new AppPreferences(context).setDontShowAgain(true);
                        // Declining also stores a date from formatDateOffsetStart(5) alongside the
                        // flag.
                        new AppPreferences(context).setDontShowDate(AppUtils.formatDateOffsetStart(5));
                    }
                });
        // Not cancelable, so the dialog can only close through one of the three buttons, each
        // recording a choice.
        dialog.setCancelable(false);

        // If MainActivity is not in the foreground, the dialog is never shown and nothing is
        // recorded.
        if (MainActivity.isForeground) {
            dialog.show();
        }

    }
}
