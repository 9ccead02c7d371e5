/*
 * Handles a pick in the nationality dialog by selecting the matching row of the fragment's
 * nationalitySpinner, then closes the dialog.
 */
package org.valvilia.go.fragments.benefits;

import android.content.DialogInterface;

class NationalityClickListener implements DialogInterface.OnClickListener {
    final CharSequence[] nationalities;
    final BenefitsClaimFragment fragment;

    NationalityClickListener(BenefitsClaimFragment benefitsClaimFragment, CharSequence[] charSequenceArr) {
        this.fragment = benefitsClaimFragment;
        this.nationalities = charSequenceArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text must match exactly: "Ugandan" selects row 0, "Non-Ugandan" selects row 1, and
        // any other choice selects row 2.
        if (this.nationalities[which].equals("Ugandan")) {
            this.fragment.nationalitySpinner.setSelection(0);
        } else if (this.nationalities[which].equals("Non-Ugandan")) {
            this.fragment.nationalitySpinner.setSelection(1);
        } else {
            this.fragment.nationalitySpinner.setSelection(2);
        }
        dialog.dismiss();
    }
}
