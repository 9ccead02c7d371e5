package support.app.dialog.helpers;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog helper for the salary analysis and SMS balance screens.
 */
public final class DialogHelpers {

    private DialogHelpers() {
    }

    /** Sets the title, icon and message of a dialog and hands the builder back for its buttons. */
    public static AlertDialog.Builder buildDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }
}
