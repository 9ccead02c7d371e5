/*
 * Chains two animations on the mobile money screen. When the first ends, it shows the employer
 * layout and removes the individual layout and the segmented group from the layout. It then starts
 * the follow-up animation given at construction on the employer layout.
 */
package org.valvilia.go.activities;

import android.view.View;
import android.view.animation.Animation;

class MobileMoneyFadeOutListener implements Animation.AnimationListener {
    final MobileMoneyActivity activity;
    final Animation animation;

    MobileMoneyFadeOutListener(MobileMoneyActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.employerLayout.setVisibility(View.VISIBLE);
        activity.individualLayout.setVisibility(View.GONE);

        activity.individualLayout.clearAnimation();
        activity.employerLayout.clearAnimation();

        // this.animation is the stored follow-up, not the parameter that just ended. Both views
        // were cleared first, so only the follow-up runs on the employer layout.
        activity.employerLayout.startAnimation(this.animation);
        activity.segmentedGroup.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }

    @Override
    public void onAnimationStart(Animation a) {
    }
}
