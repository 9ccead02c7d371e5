package shared.outline.builders.util;

import android.os.Bundle;

/**
 * Small text and bundle helpers for the home screen and its buttons.
 */
public final class BuilderUtils {

    private BuilderUtils() {
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static Bundle newBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }
}
