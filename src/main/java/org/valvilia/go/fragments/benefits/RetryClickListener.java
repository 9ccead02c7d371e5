package org.valvilia.go.fragments.benefits;

import android.view.View;

/**
 * Handles click event that opens the date picker.
 */
class RetryClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimFragment fragment;

    // Constructor to initialize the fragment reference
    RetryClickListener(BenefitsClaimFragment fragment) {
        // Each click only calls the fragment's showDatePicker; despite the class name, no retry is
        // done here.
        this.fragment = fragment;
    }

    // Action performed on click: Open the date picker dialog
    @Override
    public void onClick(View view) {
        // Show the date picker dialog
        fragment.showDatePicker();
    }
}
