package org.valvilia.go.fragments.benefits;

import android.view.View;

import org.valvilia.go.activities.benefits.BenefitsClaimActivity;

/**
 * Handles click event for navigating to the previous page.
 */
class PreviousPageClickListener implements View.OnClickListener {

    // Constructor accepts the fragment; it is not used
    PreviousPageClickListener(BenefitsClaimBiodataFragment fragment) {

    }

    // Navigates to previous tab
    @Override
    public void onClick(View view) {
        // Steps back one tab through the shared activity instance. On the first tab this asks for
        // item -1, and ViewPager clamps that to 0.
        BenefitsClaimActivity.activeInstance.viewPager.setCurrentItem(
                BenefitsClaimActivity.activeInstance.viewPager.getCurrentItem() - 1
        );
    }
}
