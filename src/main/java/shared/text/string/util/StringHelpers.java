package shared.text.string.util;

import java.util.Locale;

/**
 * Small text helpers for the employer and employment list adapters.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /** Whether the value contains the query, ignoring case. */
    public static boolean containsIgnoreCase(String value, String query) {
        return value.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    public static StringBuilder asBuilder(String start) {
        return new StringBuilder(start);
    }
}
