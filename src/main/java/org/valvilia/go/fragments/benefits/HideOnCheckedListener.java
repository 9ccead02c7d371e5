/*
 * Radio button handler that hides the fragment's oldNssfLayout when the tapped button ends up
 * checked. ShowOnCheckedListener does the reverse.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.RadioButton;

class HideOnCheckedListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	HideOnCheckedListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		// The clicked view must be a RadioButton, or this cast throws.
		final boolean checkedVal = ((RadioButton) v).isChecked();
		if (checkedVal) {
			this.fragment.oldNssfLayout.setVisibility(View.GONE);
		}
	}
}
