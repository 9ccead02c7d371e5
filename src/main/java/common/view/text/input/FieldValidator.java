/*
 * Checks, from a static method of a class that cannot be instantiated, whether an EditText's
 * trimmed text is empty: "  " gives 0 and " a " gives 1.
 */
package common.view.text.input;

import android.widget.EditText;

/**
 * Checks the text fields of the benefits claim.
 */
public final class FieldValidator {

    private FieldValidator() {
    }

    /** 1 when the field holds text other than whitespace, else 0. */
    public static int validateField(EditText field) {
        return field.getText().toString().trim().length() == 0 ? 0 : 1;
    }
}
