package helpers.outline.shared.common;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Small text, dialog and bundle helpers for the mobile money screen.
 */
public final class OutlineUtils {

    private OutlineUtils() {
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder setupDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /** The number of characters typed in a field. */
    public static int textLength(EditText field) {
        return field.getText().toString().length();
    }
}
