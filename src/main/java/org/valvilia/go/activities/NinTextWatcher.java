/*
 * Watches the NIN input field. Once its text is a valid national id, it hides the keyboard,
 * records manual entry, stores the id and passes it to onNinScanned.
 */
package org.valvilia.go.activities;

import android.text.Editable;
import android.text.TextWatcher;

import org.valvilia.go.AppUtils;

class NinTextWatcher implements TextWatcher {


    final NINUpdateActivity activity;

    NinTextWatcher(NINUpdateActivity NINUpdateActivity){
        this.activity = NINUpdateActivity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field's whole text rather than s, so each change that leaves the text valid
        // repeats the whole hand-off.
        if (AppUtils.isValidNationalId(activity.ninInput.getText().toString())){


            AppUtils.hideKeyboard(activity);

            activity.registrationMode = "manually";

            activity.ninNumber = activity.ninInput.getText().toString();


            activity.onNinScanned(activity.ninNumber);



        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
