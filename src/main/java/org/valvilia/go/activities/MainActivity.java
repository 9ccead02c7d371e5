package org.valvilia.go.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.valvilia.go.R;

/**
 * The main screen: the member's home page and the navigation drawer. Every route of the app ends
 * here (login, lock, fingerprint, OTP, push notifications).
 */
public class MainActivity extends AppCompatActivity {

    /** The screen that is open, read by the home page, the drawer and the listeners. */
    public static MainActivity instance;
    public static boolean isForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
