/*
 * Watches the national ID field of RegisterMeActivity and starts manual ID handling once its text
 * is valid.
 */
package org.valvilia.go.activities;

import android.text.Editable;
import android.text.TextWatcher;

import org.valvilia.go.AppUtils;

class PhoneNumberWatcher implements TextWatcher {

    final RegisterMeActivity activity;

    PhoneNumberWatcher(RegisterMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Checks the field's current text rather than s, on every change, so each edit that still
        // leaves a valid ID calls handleNin again.
        if(AppUtils.isValidNationalId(activity.ninInput.getText().toString())){

            AppUtils.guideOpen(activity);

            activity.mode = "manually";
            activity.nin = activity.ninInput.getText().toString();
            activity.handleNin(activity.nin);
        }
    }
}
