package common.ui.input.validation;

import android.widget.EditText;

/**
 * Checks the input fields of the projection screen.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /** Whether nothing is typed in the field. */
    public static boolean isEmpty(EditText field) {
        return field.getText().toString().isEmpty();
    }
}
