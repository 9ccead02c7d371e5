/*
 * Test helper that operates the app the way a user would under Robolectric. Intents the app fires
 * are read from the shadow queue and turned into live activities by start and next. waitUntil
 * alternates short main-looper runs with real sleeps, so worker threads get time to finish between
 * checks. screen, find, tapRow and clickText all walk the view tree depth-first. The class only
 * appends to reached, so that list keeps every activity started through it.
 */
package org.valvilia.go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.valvilia.go.server.LocalServer;

/**
 * Drives the app as a person would under Robolectric: starts activities from intents the app sends,
 * lets the main looper and the background work (AsyncTasks, Volley, OkHttp) run, and reads screens.
 */
public final class Phone {

    /**
     * All members are static, so the class is never instantiated.
     */
    private Phone() {
    }

    /** The local server stand-in; its first start also points the app's settings at it. */
    public static LocalServer server() {
        return LocalServer.shared();
    }

    /**
     * Runs the main looper until the condition holds; the app's clock moves with real time, so
     * delayed posts run too (background work gets time in between).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time. Each round runs up to 20 ms of looper
        // work and then sleeps 20 ms, so a condition that never holds fails after about 20 s with
        // the given description in the message.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The condition is checked only after the looper has run, so work it posted is already
            // applied when it is read.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // Sleeping gives real time to network and AsyncTask threads, which run outside the
                // main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screens started through this class, in order. */
    public static final List<Activity> reached = new ArrayList<>();

    /** Lets the main looper run what is due (a dialog button's click is delivered through it). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Starts an activity from an intent as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. An implicit intent would make getComponent()
        // null, and a class that is not an Activity fails in asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through creation and resume until it is visible, so its views
        // can be read right away.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        reached.add(activity);
        return activity;
    }

    /** Waits for the activity to start another one, then starts it. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // A one-element array lets the lambda pass the intent out, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue. If the
        // activity started several screens, this takes the oldest one still queued.
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Taps the row of a list whose text is the given title (the drawer's groups and items). */
    public static void tapRow(RecyclerView list, String title) {
        // The scan runs twice, each time after a fresh measure and layout. Rows that a tap or an
        // adapter change left unbound in the first pass get a second chance before the error is
        // thrown.
        for (int round = 0; round < 2; round++) {
            list.measure(0, 0);
            // A 20000-pixel height makes RecyclerView create views for nearly all rows, since it
            // only inflates the rows that fit.
            list.layout(0, 0, 480, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Wrapping the title in newlines matches a whole line only. "Profile" will not
                // match a row that reads "Profile Update".
                if (screenTexts(row).contains("\n" + title + "\n")) {
                    // Only the first matching row is clicked.
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Every text is preceded by a newline, and one more newline is added at the end, so the last
     * text is also closed by a newline.
     */
    private static String screenTexts(View view) {
        StringBuilder out = new StringBuilder();
        appendTexts(view, out);
        return out.toString() + "\n";
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then its children in pre-order. The result is null
        // when no view of that type exists.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, one per line. */
    public static String screen(Activity activity) {
        // The result is the activity's simple name, then " | " and the title if there is one, then
        // each visible text on its own line.
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity.getTitle() != null) out.append(" | ").append(activity.getTitle());
        appendTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE skips its whole subtree, so texts under a hidden parent never
        // appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still show their prompt. A
            // view with neither text nor hint adds nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append('\n').append(shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) appendTexts(group.getChildAt(i), out);
        }
    }

    /** Clicks each view under the root whose text is the given one. */
    public static void clickText(View root, String text) {
        // Unlike tapRow, this clicks every view whose text equals the given one exactly, not just
        // the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) clickText(group.getChildAt(i), text);
        }
    }
}
