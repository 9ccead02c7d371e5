/*
 * Clears Phone.reached, logs in as the first member the server lists, then prints every screen
 * reached, each under "===" with continuation lines indented four spaces.
 */
package org.valvilia.go;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (README): runs the app from its launcher against the local server stand-in,
 * logs in as the first seeded member, and prints each screen it reaches. Not one of the tests:
 * surefire runs it only when asked for by name.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Phone.reached.clear();
        MainScreenTest.logIn(Phone.server().members().all().get(0));
        for (Activity screen : Phone.reached) {
            System.out.println("=== " + Phone.screen(screen).replace("\n", "\n    "));
        }
    }
}
