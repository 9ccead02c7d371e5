/*
 * On each layout pass of the guide, places the message and measures the target on screen. It then
 * fixes the padded bounds, signs the gap, sets the line ends, and starts or refreshes the
 * indicator.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.graphics.RectF;
import android.os.Build;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuideView guide;

    GlobalLayoutListener(GuideView guideView) {
        this.guide = guideView;
    }

    @Override
    public void onGlobalLayout() {
        // The newer removal call is used only above Jelly Bean; older releases use the deprecated
        // name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            guide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            guide.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        GuideView.placeMessage(guide, guide.locateMessage());
        int[] location = new int[2];
        guide.target.getLocationOnScreen(location);
        guide.targetRect = new RectF(
                location[0],
                location[1],
                location[0] + guide.target.getWidth(),
                location[1] + guide.target.getHeight()
        );


        guide.bounds.set(
                guide.getPaddingLeft(),
                guide.getPaddingTop(),
                guide.getWidth() - guide.getPaddingRight(),
                guide.getHeight() - guide.getPaddingBottom()
        );

        // locateMessage has just reset the gap unsigned, so it is signed once per pass. Above the
        // target, a gap of 70 becomes -70 and the line ends 70 px over the top.
        guide.messageGap = (int) (guide.messageBelow ? guide.messageGap : -guide.messageGap);

        guide.lineEndY = (guide.messageBelow ? guide.targetRect.bottom : guide.targetRect.top)
                + guide.messageGap;

        guide.lineStartY = guide.edgeY + guide.dotOffsetY;

        GuideView.animateIndicator(guide);

        // Re-registering keeps the guide following later layouts.
        guide.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
