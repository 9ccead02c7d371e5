/*
 * Reformats a numeric EditText as the user types, inserting grouping separators and keeping at
 * most one fractional digit, and shows the linked clear button once the field holds four or more
 * characters. onTextChanged records whether a decimal separator is present and updates the button,
 * and afterTextChanged uses that flag to choose the decimal or the whole-number pattern. After
 * rewriting the text it moves the cursor by the change in length.
 */
package org.valvilia.go.classes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DecimalButtonTextWatcher implements TextWatcher {
    private EditText editText;
    private ImageButton clearButton;
    private boolean showDecimals;
    /**
     * Allows one optional fractional digit, and the separator always stays visible, so input such
     * as "12." survives reformatting and the user can keep typing digits.
     */
    private DecimalFormat decimalFormat;
    private DecimalFormat plainFormat;

    public DecimalButtonTextWatcher(EditText editText, ImageButton clearButton) {
        this.decimalFormat = new DecimalFormat("###,###,###.#");
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        this.plainFormat = new DecimalFormat("###,###,###");
        this.editText = editText;
        this.clearButton = clearButton;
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
        int inputCount = editText.length();
        // The count includes grouping separators, so "1,234" with 5 characters shows the button
        // while "123" hides it.
        if (inputCount >= 4) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // setText below would fire this watcher again; detaching it first prevents recursive
        // reformatting, and it is attached again after the try whether or not parsing succeeded.
        editText.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = editText.getText().length();

            String v = editable.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);
            int cp = editText.getSelectionStart();
            if (showDecimals) {
                editText.setText(decimalFormat.format(n));
            } else {
                editText.setText(plainFormat.format(n));
            }
            endlen = editText.getText().length();
            // Moves the cursor by the change in length that formatting caused: with comma
            // grouping, typing "1234" with the cursor at 4 becomes "1,234", so sel = 4 + (5 - 4) =
            // 5, which is the end.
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
