/*
 * Grows the guide's dot. Each animation frame sets the outer radius to the animated value and the
 * inner radius ringWidth smaller, then asks the guide to redraw.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.animation.ValueAnimator;

class DotAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final GuideView guide;
    final ValueAnimator animator;

    DotAnimatorListener(GuideView guideView, ValueAnimator animator) {
        this.guide = guideView;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        guide.dotRadiusOuter = (float) animator.getAnimatedValue();
        guide.dotRadiusInner = (float) animator.getAnimatedValue() - guide.ringWidth;

        guide.postInvalidate();
    }

}
