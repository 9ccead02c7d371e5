package smartdevelop.ir.eram.showcaseviewlib;

import android.graphics.RectF;
import android.os.Build;
import android.view.ViewTreeObserver;

class b_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuideView d;

    b_2(GuideView guideView) {
        this.d = guideView;
    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT > 16) {
            d.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            d.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        GuideView.access$4500(d, d.c());
        int[] location = new int[2];
        d.j.getLocationOnScreen(location);
        d.k = new RectF(
                location[0],
                location[1],
                location[0] + d.j.getWidth(),
                location[1] + d.j.getHeight()
        );


        d.l.set(
                d.getPaddingLeft(),
                d.getPaddingTop(),
                d.getWidth() - d.getPaddingRight(),
                d.getHeight() - d.getPaddingBottom()
        );

        d.w = (int) (d.o ? d.w : -d.w);

        d.q = (d.o ? d.k.bottom : d.k.top)
                + d.w;

        d.n = d.p + d.y;

        GuideView.access$3400(d);

        d.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
