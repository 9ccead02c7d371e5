/*
 * Picks one of two admin fragments from the intent's "page" extra and places it directly in
 * android.R.id.content, with no layout of its own. A missing or unknown extra counts as the update
 * form.
 */
package org.valvilia.go.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.valvilia.go.R;
import org.valvilia.go.fragments.SendNotificationFragment;
import org.valvilia.go.fragments.SendUpdateFragment;

/**
 * Hosts the admin forms the drawer opens: "notification" (send a notification) or, for any other
 * "page" extra, "update" (publish an app update). The update form finishes this host when done.
 */
public class AdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the literal makes a missing "page" extra false instead of throwing a
        // NullPointerException.
        boolean notification = "notification".equals(getIntent().getStringExtra("page"));
        setTitle(notification ? getString(R.string.menu_send_not) : "Send Update");
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, and a second replace would discard that restored fragment's state.
        if (savedInstanceState == null) {
            // commitNow runs the transaction before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    notification ? new SendNotificationFragment() : new SendUpdateFragment()).commitNow();
        }
    }
}
