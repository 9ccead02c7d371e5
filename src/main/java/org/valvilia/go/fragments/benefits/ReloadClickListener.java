package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event that opens the date picker.
 */
class ReloadClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor sets the outer class reference
    ReloadClickListener(BenefitsClaimFragment fragment) {
        // Each click only calls the fragment's showDatePicker; despite the class name, no reload
        // is done here.
        this.fragment = fragment;
    }

    // Triggers the display of a date picker dialog
    @Override
    public void onClick(View view) {
        // Show date picker dialog for date selection
        fragment.showDatePicker();
    }
}
