/*
 * Radio button handler that shows oldNssfLayout when the tapped button is checked. Unchecking does
 * nothing here; HideOnCheckedListener handles hiding.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.RadioButton;

class ShowOnCheckedListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	ShowOnCheckedListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		// Assumes the clicked view is a RadioButton; any other view throws on this cast.
		final boolean checkedVal = ((RadioButton) v).isChecked();
		if (checkedVal) {
			this.fragment.oldNssfLayout.setVisibility(View.VISIBLE);
		}
	}
}
