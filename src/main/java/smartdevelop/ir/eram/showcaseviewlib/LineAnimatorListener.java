/*
 * Copies each frame's float value from the stored animator into the guide view's lineEndY and
 * calls postInvalidate, which works from any thread, so the drawn line follows the animation.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.animation.ValueAnimator;

class LineAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final GuideView guide;
    final ValueAnimator animator;

    LineAnimatorListener(GuideView guideView, ValueAnimator animator) {
        this.guide = guideView;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        guide.lineEndY = (float) animator.getAnimatedValue();

        guide.postInvalidate();
    }

}
