package shared.util.analytics.bundle;

import android.os.Bundle;

/**
 * Builds the analytics bundles of the app lock screen.
 */
public final class BundleFactory {

    private BundleFactory() {
    }

    public static Bundle of(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }
}
