package org.valvilia.go.fragments.benefits;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.util.AppPreferences;

/**
 * Handles click event for saving the draft claim.
 */
class SaveDraftClickListener implements View.OnClickListener {

    // Reference to the enclosing fragment
    final BenefitsClaimBiodataFragment fragment;

    // Constructor sets the outer class reference
    SaveDraftClickListener(BenefitsClaimBiodataFragment fragment) {
        this.fragment = fragment;
    }

    // Executes save draft process
    @Override
    public void onClick(View view) {
        // Hide keyboard from input source
        View focusedView = fragment.getActivity().getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard to
        // hide.
        if (focusedView != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        try {
            // Save captured values into the JSON data object
            AppPreferences prefs = new AppPreferences(fragment.getActivity());
            // The claim and its JSON come from two separate getBenefitsData calls. The assignment
            // below puts the edited JSON back onto the claim that gets saved.
            ClaimSubmission.ClaimData claim = prefs.getBenefitsData();
            JSONObject data = prefs.getBenefitsData().json;

            data.put("image", fragment.faceHashText.getText().toString());
            data.put("national_id", fragment.nationalIdHashText.getText().toString());
            data.put("left_thumb", fragment.leftThumbHashText.getText().toString());
            data.put("right_thumb", fragment.rightThumbHashText.getText().toString());
            // The index-finger values are stored under left_pointer and right_pointer, not the
            // left_index and right_index names used when capturing.
            data.put("left_pointer", fragment.leftIndexHashText.getText().toString());
            data.put("right_pointer", fragment.rightIndexHashText.getText().toString());

            claim.json = data;
            // Save updated claim data
            AppUtils.saveClaimData(fragment.getActivity(), claim);

            // Show feedback to user
            Toast.makeText(fragment.getActivity(), "Draft Saved!", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Any exception, including a failed JSON put, lands here before saveClaimData runs.
            // The shared loading indicator is hidden as well.
            fragment.showAlert("Something went wrong, try again", "Oops!", "ok");
            BenefitsClaimActivity.activeInstance.hideLoading();
            e.toString(); // Error is otherwise ignored
        }
    }
}
