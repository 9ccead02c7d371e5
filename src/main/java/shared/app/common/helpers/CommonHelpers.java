package shared.app.common.helpers;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Small text, dialog and bundle helpers for the benefits tracking and contact screens.
 */
public final class CommonHelpers {

    private CommonHelpers() {
    }

    public static Bundle createBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder createStyledDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }

    /** A builder starting with the label, for the value to be appended. */
    public static StringBuilder formatLabel(String label) {
        return new StringBuilder(label);
    }
}
