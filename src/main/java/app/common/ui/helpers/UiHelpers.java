package app.common.ui.helpers;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * Small text and dialog helpers for the payment history screen.
 */
public final class UiHelpers {

    private UiHelpers() {
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder showDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }

    /** The number of characters typed in a field. */
    public static int getTextLength(EditText field) {
        return field.getText().toString().length();
    }

    /** Whether the value contains the query, ignoring case. */
    public static boolean containsIgnoreCase(String value, String query) {
        return value.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }
}
