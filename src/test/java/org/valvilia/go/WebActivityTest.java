/*
 * Follows the drawer's Website entry to the next screen. Through Robolectric's WebView shadow it
 * checks the URL last loaded, then the support action bar's title.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.valvilia.go.activities.MainActivity;

/** The in-app browser: the drawer's Website opens the fund's site under the app's toolbar. */
public class WebActivityTest extends AppTest {

    @Test
    public void drawerWebsiteOpensTheSite() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Talk to us about your account");
        // The entry sits under the account contact row, so that row is tapped first.
        Phone.tapRow(drawer, "Website");
        AppCompatActivity activity = (AppCompatActivity) Phone.next(main);

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://www.acme.example", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Go", activity.getSupportActionBar().getTitle().toString());
    }
}
