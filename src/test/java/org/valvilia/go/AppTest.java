/*
 * Subclasses run under Robolectric, and the server is started once per test class, before any test
 * method.
 */
package org.valvilia.go;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the local server stand-in runs before the app starts, so the app's
 * settings (read once per sandbox) point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        Phone.server();
    }
}
