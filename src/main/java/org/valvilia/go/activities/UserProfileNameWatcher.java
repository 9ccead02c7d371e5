/*
 * Text watcher that shows the add-spouse button after an edit that inserts text and hides it after
 * one that inserts none. Only the text-changed callback acts.
 */
package org.valvilia.go.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UserProfileNameWatcher implements TextWatcher {
    final UserProfileActivity activity;

    UserProfileNameWatcher(UserProfileActivity activity) {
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
            activity.addSpouseRowButton.setVisibility(View.GONE);
        }else{
            activity.addSpouseRowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
