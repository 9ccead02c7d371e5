package smartdevelop.ir.eram.showcaseviewlib;

import android.animation.ValueAnimator;

class c_2 implements ValueAnimator.AnimatorUpdateListener {
    final GuideView b;
    final ValueAnimator a;

    c_2(GuideView guideView, ValueAnimator animator) {
        this.b = guideView;
        this.a = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        b.r = (float) a.getAnimatedValue();
        b.t = (float) a.getAnimatedValue() - b.m;

        b.postInvalidate();
    }

}
