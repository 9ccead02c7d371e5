/*
 * Reacts to a choice in the mode spinner of the emigration section. It first has the fragment
 * rebuild the payment methods for the current claim type and mode, then shows the document
 * sections that mode needs and sets the matching required flags on the fragment. Each branch sets
 * all six layouts and all six flags, so the result never depends on the mode chosen before.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectedListener implements AdapterView.OnItemSelectedListener {
    final BenefitsClaimFragment fragment;

    ModeSelectedListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The claim type is taken from claimTypeSpinner's current position, and the mode position
        // is passed on unchanged.
        this.fragment.setupPaymentMethods(this.fragment.claimTypeSpinner.getSelectedItemPosition(), position);
        // Mode 0 requires foreign citizenship, the marriage certificate, exit evidence and the
        // residence card.
        if (position == 0) {
            this.fragment.foreignCitizenshipLayout.setVisibility(View.VISIBLE);
            this.fragment.marriageCertificateLayout.setVisibility(View.VISIBLE);
            this.fragment.exitEvidenceLayout.setVisibility(View.VISIBLE);
            this.fragment.introductionLetterLayout.setVisibility(View.GONE);
            this.fragment.immigrationClearanceLayout.setVisibility(View.GONE);
            this.fragment.residenceCardLayout.setVisibility(View.VISIBLE);
            this.fragment.foreignCitizenshipRequired = true;
            this.fragment.marriageCertificateRequired = true;
            this.fragment.exitEvidenceRequired = true;
            this.fragment.introductionRequired = false;
            this.fragment.immigrationRequired = false;
            this.fragment.residenceCardRequired = true;
        } else if (position == 1) {
            this.fragment.foreignCitizenshipLayout.setVisibility(View.VISIBLE);
            this.fragment.marriageCertificateLayout.setVisibility(View.GONE);
            this.fragment.exitEvidenceLayout.setVisibility(View.VISIBLE);
            this.fragment.introductionLetterLayout.setVisibility(View.VISIBLE);
            this.fragment.immigrationClearanceLayout.setVisibility(View.VISIBLE);
            this.fragment.residenceCardLayout.setVisibility(View.GONE);
            this.fragment.foreignCitizenshipRequired = true;
            this.fragment.marriageCertificateRequired = false;
            this.fragment.exitEvidenceRequired = true;
            this.fragment.introductionRequired = true;
            this.fragment.immigrationRequired = true;
            this.fragment.residenceCardRequired = false;
        } else {
            this.fragment.introductionLetterLayout.setVisibility(View.VISIBLE);
            this.fragment.foreignCitizenshipLayout.setVisibility(View.VISIBLE);
            this.fragment.marriageCertificateLayout.setVisibility(View.GONE);
            this.fragment.exitEvidenceLayout.setVisibility(View.GONE);
            this.fragment.residenceCardLayout.setVisibility(View.GONE);
            this.fragment.immigrationClearanceLayout.setVisibility(View.GONE);
            this.fragment.foreignCitizenshipRequired = true;
            this.fragment.marriageCertificateRequired = false;
            this.fragment.exitEvidenceRequired = false;
            this.fragment.introductionRequired = false;
            this.fragment.immigrationRequired = false;
            this.fragment.residenceCardRequired = false;
        }
    }
}
