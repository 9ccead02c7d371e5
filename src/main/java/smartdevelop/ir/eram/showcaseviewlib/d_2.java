package smartdevelop.ir.eram.showcaseviewlib;

import android.animation.ValueAnimator;

class d_2 implements ValueAnimator.AnimatorUpdateListener {
    final GuideView b;
    final ValueAnimator a;

    d_2(GuideView guideView, ValueAnimator animator) {
        this.b = guideView;
        this.a = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        b.q = (float) a.getAnimatedValue();

        b.postInvalidate();
    }

}
