/*
 * Shows an AlertDialog built from intent extras inside an activity with no layout of its own.
 * Every button finishes the activity, so closing the dialog through a button also ends the
 * activity. The action button is added only for a recognised "actionval".
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.valvilia.go.R;

/**
 * A dialog that background work (the SMS login service, employer lookup) opens over the app, with
 * the extras "title" and "message"; the extra "actionval" names what its action button does
 * ("registercontact": open contact registration).
 */
public class AppDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Not cancelable, so back presses and touches outside the dialog do not dismiss it. The
        // activity is finished only from a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("title"))
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(intent.getStringExtra("message"))
                .setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Calling equalsIgnoreCase on the literal treats a missing extra as false. Any other value
        // leaves only the Close button.
        if ("registercontact".equalsIgnoreCase(intent.getStringExtra("actionval"))) {
            builder.setPositiveButton("Register contact", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The registration screen starts before this activity finishes, so it takes
                    // this dialog's place.
                    startActivity(new Intent(AppDialog.this, RegisterMailActivity.class));
                    finish();
                }
            });
        }
        builder.show();
    }
}
