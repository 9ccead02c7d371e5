/*
 * Spinner listener that shows or hides the invalidity fields and the save button, and fills
 * sicknessEdit from the fragment's pendingPaths list depending on the selected position.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.AdapterView;

class ReasonSelectListener implements AdapterView.OnItemSelectedListener {
	final BenefitsClaimFragment fragment;

	ReasonSelectListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Position 0 hides the fields and save button and locks sicknessEdit.
		if (position == 0) {
			this.fragment.invalidityFieldsLayout.setVisibility(View.GONE);
			this.fragment.saveButton.setVisibility(View.GONE);
			this.fragment.sicknessEdit.setEnabled(false);
		} else if (this.fragment.pendingPaths != null && position == this.fragment.pendingPaths.size() - 1) {
			// last entry lets the user type a custom value
			this.fragment.invalidityFieldsLayout.setVisibility(View.VISIBLE);
			// The text is cleared and the field enabled, and focus moves there so typing can start
			// at once.
			this.fragment.sicknessLayout.setVisibility(View.VISIBLE);
			this.fragment.saveButton.setVisibility(View.VISIBLE);

			this.fragment.sicknessEdit.setText("");
			this.fragment.sicknessEdit.setEnabled(true);
			this.fragment.sicknessEdit.requestFocus();
		} else {
			// Any other position copies the list entry at that index into sicknessEdit and locks
			// the field; for example, position 2 shows pendingPaths.get(2). The entry is cast to
			// CharSequence, so it must be one.
			this.fragment.invalidityFieldsLayout.setVisibility(View.VISIBLE);
			this.fragment.sicknessLayout.setVisibility(View.GONE);
			this.fragment.saveButton.setVisibility(View.VISIBLE);

			this.fragment.sicknessEdit.setText((CharSequence) this.fragment.pendingPaths.get(position));
			this.fragment.sicknessEdit.setEnabled(false);

		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
