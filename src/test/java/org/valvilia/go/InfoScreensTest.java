/*
 * Drives the information screens that a signed-in member reaches from the main screen's drawer.
 * Each test logs in against the local server, taps a drawer row by its label, and checks what the
 * started screen shows or launches. Helpers log in, open a row, and lay a recycler list out so its
 * rows can be read as screen text. Server replies arrive asynchronously, so checks wait with
 * Phone.waitUntil rather than asserting at once. Tests that change shared state, namely the tweet
 * base URL property and the server's published version code, restore it in finally blocks so later
 * tests see the usual values.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.valvilia.go.activities.ContactActivity;
import org.valvilia.go.activities.ContactMyRM;
import org.valvilia.go.activities.FullScreenViewActivity;
import org.valvilia.go.activities.LocatorActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.NotificationsActivity;
import org.valvilia.go.activities.PlayingVideo;
import org.valvilia.go.activities.SocialActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.classes.CustomVideoView;
import org.valvilia.go.server.LocalServer;

/** The information screens, reached from the main screen's drawer against the local server. */
public class InfoScreensTest extends AppTest {

    /**
     * Each test gets a fresh main screen by logging in the server's member record for this member
     * number.
     */
    private static MainActivity main() throws Exception {
        return MainScreenTest.logIn(Phone.server().member("NS0001234567"));
    }

    /**
     * Taps the drawer row whose label is row and returns the activity that Phone.next reports as
     * started from main.
     */
    private static Activity open(MainActivity main, String row) throws Exception {
        Phone.tapRow(main.findViewById(R.id.nav_list), row);
        return Phone.next(main);
    }

    /** Lays the list out on a tall screen, scrolled to the row, and gives its texts. */
    private static String rows(RecyclerView list, int position) {
        // Scrolling first and then measuring and laying out at 480 by 2000 makes the list bind the
        // rows near position, so their texts become visible to Phone.screen.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return Phone.screen((Activity) list.getContext());
    }

    @Test
    public void relationshipManagerFromTheServerCanBeCalledAndMailed() throws Exception {
        Activity rm = open(main(), "My relationship manager");
        assertTrue(rm instanceof ContactMyRM);
        TextView name = rm.findViewById(R.id.member_name);
        // The manager's details load from the server after the screen opens, so the name is polled
        // rather than read at once.
        Phone.waitUntil("the manager", () -> name.getText().toString().equals("Ruth Namirembe"));
        assertEquals("0772100200", ((TextView) rm.findViewById(R.id.phone_val)).getText().toString());

        rm.findViewById(R.id.call_btn).performClick();
        // The call button asks for confirmation first, and the dial intent is only started once
        // the positive button is pressed and the looper has idled.
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        Intent dial = shadowOf(rm).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0772100200", dial.getDataString());

        rm.findViewById(R.id.email_btn).performClick();
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // The started intent carries the mail intent in EXTRA_INTENT, so the address and body are
        // read from that inner intent.
        Intent mail = shadowOf(rm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ruth.namirembe@fund.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body has to name the member's account, which proves that the member's data was
        // filled into the mail text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Lakeside Traders Ltd"));
    }

    @Test
    public void notificationsPageOnScrollAndOpenTheirImage() throws Exception {
        Activity list = open(main(), "Notifications");
        assertTrue(list instanceof NotificationsActivity);
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        // The first page holds exactly 30 items; this wait also covers the moment before the
        // adapter is attached.
        Phone.waitUntil("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 30);
        assertFalse(rows(rows, 0).contains("Season's greetings from the fund"));
        // Laying out the last row is what makes the list ask for page 2, so the condition scrolls
        // to the end again on each poll until the newer text appears.
        Phone.waitUntil("page 2", () -> rows(rows, rows.getAdapter().getItemCount() - 1).contains("Season's greetings from the fund"));
        // Once page 2 has arrived, the first row reads the service point notice.
        assertTrue(rows(rows, 0).contains("Our new service point in Arua"));

        View image = null;
        // The search walks the children in order and stops at the first row that carries an image
        // view.
        for (int i = 0; image == null; i++) image = rows.getChildAt(i).findViewById(R.id.img);
        image.performClick();
        Activity viewer = Phone.next(list);
        assertTrue(viewer instanceof FullScreenViewActivity);
        assertEquals("Our new service point in Arua", ((TextView) viewer.findViewById(R.id.counter_txt)).getText().toString());
    }

    @Test
    public void socialMediaShowsTheNewsAndTheTweetsWithARetryOnFailure() throws Exception {
        String search = System.getProperty("twitter4j.restBaseURL");
        // Swapping the /1.1/ segment for /gone/ makes the tweet request fail, which brings up the
        // retry button, while the news feed still loads.
        System.setProperty("twitter4j.restBaseURL", search.replace("/1.1/", "/gone/"));
        Activity social;
        try {
            social = open(main(), "Social media");
            assertTrue(social instanceof SocialActivity);
            Phone.waitUntil("the news", () -> Phone.screen(social).contains("Interest of 10% declared"));
            View twitterPage = (View) social.findViewById(R.id.twitter_stream_list_view).getParent();
            Button retryButton = twitterPage.findViewById(R.id.net_status);
            Phone.waitUntil("the retry button", () -> retryButton.getVisibility() == View.VISIBLE);
        } finally {
            // The base URL is restored before the retry is pressed, so the second request reaches
            // the real tweet route.
            System.setProperty("twitter4j.restBaseURL", search);
        }
        ListView tweets = social.findViewById(R.id.twitter_stream_list_view);
        ((View) tweets.getParent()).findViewById(R.id.net_status).performClick();
        // The server returns exactly two tweets, and the match day text must not appear among
        // them.
        Phone.waitUntil("the tweets", () -> tweets.getAdapter().getCount() == 2);
        tweets.measure(0, 0);
        tweets.layout(0, 0, 480, 2000);
        String shown = Phone.screen(social);
        assertTrue(shown.contains("How do I check my balance? @examplefund"));
        assertTrue(shown.contains("@okellosam"));
        assertFalse(shown.contains("Match day"));
    }

    @Test
    public void adminPostsATextNotificationAndAnUpdate() throws Exception {
        MainActivity main = main();
        Phone.tapRow(main.findViewById(R.id.nav_list), "Recommend Acme Savings");
        Activity form = open(main, "Send notification");
        ((EditText) form.findViewById(R.id.desc_edt)).setText("Offices close at noon on Friday");
        form.findViewById(R.id.txt_rd).performClick();
        form.findViewById(R.id.add_btn).performClick();
        TextView message = MainScreenTest.dialog().findViewById(android.R.id.message);
        Phone.waitUntil("the reply", () -> message.getText().toString().equals("Notification sent"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();

        Activity list = open(main, "Notifications");
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        Phone.waitUntil("the new notification", () -> rows(rows, 0).contains("Offices close at noon on Friday"));

        Activity update = open(main, "Send Update");
        ((EditText) update.findViewById(R.id.code_edt)).setText("31");
        ((EditText) update.findViewById(R.id.name_edt)).setText("3.1");
        ((EditText) update.findViewById(R.id.appsize_edt)).setText("7 MB");
        update.findViewById(R.id.add_btn).performClick();
        // The dialog or its message view may not exist yet, so the condition checks for null
        // before reading the text.
        Phone.waitUntil("the update reply", () -> MainScreenTest.dialog().findViewById(android.R.id.message) != null
                && ((TextView) MainScreenTest.dialog().findViewById(android.R.id.message)).getText().toString().contains("successfully added"));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Confirming the success dialog closes the update form.
        assertTrue(update.isFinishing());
        try {
            // the next start learns of the update; the start after it asks to update
            Phone.next(Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class)));
            Phone.start(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
            TextView notice = MainScreenTest.dialog().findViewById(android.R.id.message);
            assertEquals("Version 3.1 (7 MB) is available on Google Playstore", notice.getText().toString());
        } finally {
            // This runs even when the assertions fail, moving the published version code back from
            // 31 to 30.
            publishVersion("30");
        }
    }

    /** Publishes the installed version again, so that the other tests' starts ask for no update. */
    private static void publishVersion(String code) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Phone.server().baseUrl() + "sendupdate").openConnection();
        post.setDoOutput(true);
        // The form body sends the app credentials, the member number and the version fields, with
        // the space in the size written as a plus sign; publishVersion("30") posts
        // versionCode=30&versionName=3.0&appsize=7+MB.
        post.getOutputStream().write(("k0=" + LocalServer.APP_ID + "&k1=" + LocalServer.APP_SECRET + "&k2=NS0001234567&versionCode="
                + code + "&versionName=3.0&appsize=7+MB").getBytes(StandardCharsets.UTF_8));
        // Any reply other than 200 fails the test, so later tests never run against a server that
        // still advertises 31.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void videoPlayerPlaysItsUrlAndClosesAtTheEnd() {
        String url = Phone.server().baseUrl() + "media/welcome.mp4";
        // PlayingVideo reads the address to play from the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingVideo.class).putExtra("url", url);
        PlayingVideo player = Robolectric.buildActivity(PlayingVideo.class, intent).setup().get();
        CustomVideoView video = player.findViewById(R.id.videoView);
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress).getVisibility());
        // Calling the prepared listener by hand stands in for the media finishing its preparation,
        // which hides the progress view.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
        // The completion callback closes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void drawerRowsDialTheShortCodeAndOpenWhistleAndReport() throws Exception {
        MainActivity main = main();
        Phone.tapRow(main.findViewById(R.id.nav_list), "Talk to us about your account");
        Phone.tapRow(main.findViewById(R.id.nav_list), "Short code *254#");
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // The # of the short code is percent-encoded as %23 in the tel URI.
        assertEquals("tel:*254%23", shadowOf(main).getNextStartedActivity().getDataString());

        Phone.tapRow(main.findViewById(R.id.nav_list), "Blow The Whistle");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("whatsapp"));
        Phone.tapRow(main.findViewById(R.id.nav_list), "Report a problem or Misbehavior");
        assertEquals(ContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void officesNearMeAreListedAndThePositionIsNoLongerFollowed() throws Exception {
        MainActivity main = main();
        // The permission and a last known network location must be in place before the locator
        // opens, because that screen looks up offices around this point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(0.3476);
        here.setLongitude(32.5825);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Phone.tapRow(main.findViewById(R.id.nav_list), "Talk to us about your account");
        Activity locator = open(main, "Offices near me");
        assertTrue(locator instanceof LocatorActivity);
        Phone.waitUntil("the offices", () -> Phone.screen(locator).contains("Bugolobi"));
        // Once the offices are listed, no location update listener remains registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
