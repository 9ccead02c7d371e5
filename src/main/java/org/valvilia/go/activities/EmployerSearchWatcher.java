/*
 * Starts a company check while the user types. Each text change that leaves the search field at
 * exactly six characters in the third mode calls verifyCompany with the action's two codes and the
 * typed text.
 */
package org.valvilia.go.activities;

import android.text.Editable;
import android.text.TextWatcher;

class EmployerSearchWatcher implements TextWatcher {
    final EmployerList.EmployerAction filter;

    EmployerSearchWatcher(EmployerList.EmployerAction employerAction) {
        this.filter =employerAction;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
       // A later edit that brings the field back to six characters runs the check again.
       if(filter.employerList.findEdit.length() == 6 && filter.employerList.mode.equalsIgnoreCase(EmployerList.modes[2])){
           filter.employerList.verifyCompany(filter.urbsCode, filter.nssfCode, filter.employerList.findEdit.getText().toString());
       }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
