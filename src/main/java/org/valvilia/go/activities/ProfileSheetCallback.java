/*
 * Shows the profile screen's overlay view only while the bottom sheet is fully expanded. The
 * hidden, collapsed and dragging states hide it with GONE, and any other state, such as settling,
 * leaves it as it is.
 */
package org.valvilia.go.activities;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Keeps the overlay in sync with profile bottom sheet state.
 */
class ProfileSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final UserProfileActivity activity;

    ProfileSheetCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_HIDDEN:
                activity.overlayView.setVisibility(View.GONE);
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                activity.overlayView.setVisibility(View.VISIBLE);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                activity.overlayView.setVisibility(View.GONE);
                break;
            // Hiding on drag makes the overlay disappear as soon as the user touches the sheet. It
            // comes back only after the sheet reaches the expanded state again.
            case BottomSheetBehavior.STATE_DRAGGING:
                activity.overlayView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The slide offset is ignored, so the overlay switches on and off rather than fading with the
     * sheet's position.
     */
    @Override
    public void onSlide(@NonNull View view, float slideOffset) {
    }
}
