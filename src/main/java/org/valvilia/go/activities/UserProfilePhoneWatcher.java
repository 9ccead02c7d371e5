/*
 * Text watcher that shows the add-child button after an edit that inserts text and hides it after
 * one that inserts none. Only the text-changed callback acts.
 */
package org.valvilia.go.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UserProfilePhoneWatcher implements TextWatcher {
    final UserProfileActivity activity;
    UserProfilePhoneWatcher(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters this edit inserted, not the field length. A deletion
        // therefore hides the button even if text remains.
        if(count==0){
            activity.addChildRowButton.setVisibility(View.GONE);
        }else{
            activity.addChildRowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
