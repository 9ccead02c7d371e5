/*
 * Animation listener for the mobile money screen. When the animation ends, it shows the employer
 * layout and the segmented group and makes the individual layout invisible while keeping its
 * space. Start and repeat events are ignored.
 */
package org.valvilia.go.activities;

import android.view.View;
import android.view.animation.Animation;

class MobileMoneyAnimationListener implements Animation.AnimationListener {
    final MobileMoneyActivity activity;

    MobileMoneyAnimationListener(MobileMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.employerLayout.setVisibility(View.VISIBLE);
        activity.individualLayout.setVisibility(View.INVISIBLE);
        activity.segmentedGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }

    @Override
    public void onAnimationStart(Animation a) {
    }
}
