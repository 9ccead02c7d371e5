package dialog.util.alert.style;

import androidx.appcompat.app.AlertDialog;

/**
 * Gives a dialog the app's title, icon and message, and hands the builder back for its buttons.
 */
public final class DialogStyler {

    private DialogStyler() {
    }

    public static AlertDialog.Builder styleDialog(AlertDialog.Builder builder, String title, int icon, String message) {
        return builder.setTitle(title).setIcon(icon).setMessage(message);
    }
}
