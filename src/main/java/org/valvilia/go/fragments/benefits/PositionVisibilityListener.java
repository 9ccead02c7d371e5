/*
 * Spinner listener that shows the fragment's phoneLayout for every selection except position 0,
 * which hides it.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.AdapterView;

class PositionVisibilityListener implements AdapterView.OnItemSelectedListener {
	final BenefitsClaimFragment fragment;

	PositionVisibilityListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (position == 0) {
			this.fragment.phoneLayout.setVisibility(View.GONE);
		} else {
			this.fragment.phoneLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * No-op: when the selection clears, phoneLayout keeps whatever visibility it last had.
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
