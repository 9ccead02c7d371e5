/*
 * Formats a numeric EditText live in the same way as DecimalButtonTextWatcher, but without a clear
 * button. onTextChanged notes whether the decimal separator has been typed. afterTextChanged
 * strips grouping separators, parses the text, rewrites it in the decimal or the whole-number
 * pattern, and then restores the cursor.
 */
package org.valvilia.go.classes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DecimalTextWatcher implements TextWatcher {
    private DecimalFormat decimalFormat;
    private DecimalFormat plainFormat;
    private EditText editText;
    private boolean showDecimals;

    public DecimalTextWatcher(EditText editText) {
        this.decimalFormat = new DecimalFormat("###,###,###.#");
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        this.plainFormat = new DecimalFormat("###,###,###");
        this.editText = editText;
        showDecimals = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()))) {
            showDecimals = true;
        } else {
            showDecimals = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        editText.removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = editText.getText().length();

            // The decimal pattern parses both whole and fractional input; text whose start cannot
            // be parsed, such as an empty field, throws ParseException and is left as it is.
            String v = editable.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);
            int cp = editText.getSelectionStart();
            if (showDecimals) {
                // Only one fractional digit is kept, and DecimalFormat rounds any extra ones:
                // "12.57" is shown as "12.6".
                editText.setText(decimalFormat.format(n));
            } else {
                editText.setText(plainFormat.format(n));
            }
            endlen = editText.getText().length();
            // Deleting the last digit of "1,234" leaves "1,23" with the cursor at 4, which
            // reformats to "123", so sel = 4 + (3 - 4) = 3, still at the end.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= editText.getText().length()) {
                editText.setSelection(sel);
            } else {
                editText.setSelection(editText.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            // Text that cannot be parsed is left unchanged
        } catch (ParseException e) {
            // Text that cannot be parsed is left unchanged
        }

        editText.addTextChangedListener(this);
    }
}
