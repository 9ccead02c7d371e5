package shared.util.outline.helpers;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Small text, dialog and bundle helpers for the SMS PIN request and the projection calculator.
 */
public final class InlineHelpers {

    private InlineHelpers() {
    }

    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder withTitleIconMessage(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }
}
