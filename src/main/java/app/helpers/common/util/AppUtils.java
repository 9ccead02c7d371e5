package app.helpers.common.util;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * Small text, dialog and bundle helpers for the employer list screen.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The number of characters typed in a field. */
    public static int textLength(EditText field) {
        return field.getText().toString().length();
    }

    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder setupDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }

    /** Whether the value contains the query, ignoring case. */
    public static boolean contains(String value, String query) {
        return value.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }
}
