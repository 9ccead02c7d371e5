/*
 * Reacts to spinner selections on BenefitsClaimFragment. It toggles the exempted fields and the
 * save button, and switches the employer hint and payslip label between two variants. It also sets
 * the fragment's employerFromList flag, which records whether a listed branch or the final free
 * entry was chosen.
 */
package org.valvilia.go.fragments.benefits;

import android.view.View;
import android.widget.AdapterView;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;

class BranchSelectListener implements AdapterView.OnItemSelectedListener {
	final BenefitsClaimFragment fragment;

	BranchSelectListener(final BenefitsClaimFragment benefitsClaimFragment) {
		this.fragment = benefitsClaimFragment;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Position 0 counts as no choice: the fields and save button are hidden, and
		// employerFromList is left as it was.
		if (position == 0) {
			this.fragment.exemptedFieldsLayout.setVisibility(View.GONE);
			this.fragment.saveButton.setVisibility(View.GONE);
		} else if (this.fragment.attachmentList != null && position == this.fragment.attachmentList.size() - 1) {
			// The last position is worked out from attachmentList's size (size 5 makes position 4
			// the last) and switches to the free-entry variant. If attachmentList is null, this
			// case is skipped.
			this.fragment.exemptedFieldsLayout.setVisibility(View.VISIBLE);
			this.fragment.saveButton.setVisibility(View.VISIBLE);

			this.fragment.newEmployerEdit.setHint(AppUtils.getStringResource(this.fragment.getActivity(), R.string.new_employer_benefits_other));
			this.fragment.payslipLabel.setText(AppUtils.getStringResource(this.fragment.getActivity(), R.string.current_payslip_notrequired));

			// Marks the employer as typed in rather than picked from the list.
			this.fragment.employerFromList = false;
			this.fragment.newEmployerEdit.requestFocus();
		} else {
			// Any other position means a listed branch, so the payslip label switches to its
			// required variant.
			this.fragment.exemptedFieldsLayout.setVisibility(View.VISIBLE);
			this.fragment.saveButton.setVisibility(View.VISIBLE);

			this.fragment.newEmployerEdit.setHint(AppUtils.getStringResource(this.fragment.getActivity(), R.string.new_employer_benefits_branch));
			this.fragment.payslipLabel.setText(AppUtils.getStringResource(this.fragment.getActivity(), R.string.current_payslip_required));

			this.fragment.employerFromList = true;
			this.fragment.newEmployerEdit.requestFocus();
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
