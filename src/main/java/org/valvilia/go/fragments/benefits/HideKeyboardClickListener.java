/*
 * Submit handler that first dismisses the soft keyboard and then calls the fragment's submitClaim.
 */
package org.valvilia.go.fragments.benefits;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
	final BenefitsClaimFragment fragment;

	HideKeyboardClickListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onClick(final View v) {
		final View view = this.fragment.getActivity().getCurrentFocus();
		// getCurrentFocus returns null when no view has focus. Hiding is then skipped, but
		// submission still runs.
		if (view != null) {
			final InputMethodManager inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard even if it was shown explicitly.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		this.fragment.submitClaim();
	}
}
