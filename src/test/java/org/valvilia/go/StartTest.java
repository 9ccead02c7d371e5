/*
 * Launches Splash with Robolectric in three starting states and checks which screen follows, which
 * push token the server recorded, and what was stored. State is set through AppPreferences on the
 * application before Splash is built, since the outcome depends on it.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.valvilia.go.activities.FingerPrintTouchActivity;
import org.valvilia.go.activities.LockActivity;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.util.AppPreferences;

/** The start, from the launcher: a fresh install and a returning member. */
public class StartTest extends AppTest {

    private static final String MEMBER = "NS0001234567";

    @Test
    public void freshInstallRegistersItsPushTokenAndOpensLogin() throws Exception {
        // setup() runs the lifecycle through resume, so the splash's start work has run before
        // Phone.next is asked for the following screen.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Activity next = Phone.next(splash);

        assertTrue(next instanceof LoginActivity);
        // no push service is configured here, so the app sends the token it falls back to
        assertEquals("unknown", Phone.server().gcmTokenOf("unknown"));
        // The screen text is the assertion message, so a failure shows what was on screen.
        assertTrue(Phone.screen(next), Phone.screen(next).contains("Phone (07…) or e-mail"));
    }

    @Test
    public void returningMemberGetsAFreshStatementThenTheirLock() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setId(MEMBER);
        // A stored id and passcode make this a returning member, which is expected to get the lock
        // screen.
        prefs.savePassCode("2580");

        Activity next = Phone.next(Robolectric.buildActivity(Splash.class).setup().get());

        assertTrue(next instanceof LockActivity);
        assertEquals("unknown", Phone.server().gcmTokenOf(MEMBER));
        String balance = new AppPreferences(next).getCurrentBalance();
        // The balance is stored as a string; parsed and compared within 0.5, a rounded whole value
        // still passes.
        assertEquals(Phone.server().member(MEMBER).balance(), Double.parseDouble(balance), 0.5);
    }

    @Test
    public void returningMemberWithFingerprintOnGetsTheFingerprintScreen() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setId(MEMBER);
        prefs.setFingerprint(true);

        Activity next = Phone.next(Robolectric.buildActivity(Splash.class).setup().get());

        assertTrue(next.getClass().getName(), next instanceof FingerPrintTouchActivity);
        // Only checks that some last transaction date was stored, not its value.
        assertNotEquals("", new AppPreferences(next).getLastTransDate());
    }
}
