package app.common.util.helpers;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Small text, dialog and bundle helpers for the login, lock, exit, employer search and locator
 * screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder setupDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }

    public static AlertDialog.Builder buildAlert(AlertDialog.Builder builder, String title, int icon, String message) {
        return setupDialog(builder, title, icon, message);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /** The number of characters typed in a field. */
    public static int getTextLength(EditText field) {
        return field.getText().toString().length();
    }

    public static int textLength(EditText field) {
        return getTextLength(field);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The text with the suffix appended, built in the given builder. */
    public static String appendText(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    public static String withIndex(String text, int index) {
        return text + index;
    }

    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }
}
