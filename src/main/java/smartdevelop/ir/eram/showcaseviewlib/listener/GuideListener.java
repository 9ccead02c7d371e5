package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

/**
 * Told when a {@link smartdevelop.ir.eram.showcaseviewlib.GuideView} is dismissed.
 * Stand-in for the showcase library's guide listener (the library is not served here).
 */
public interface GuideListener {
    /** @param view the target view the guide pointed at */
    void onDismiss(View view);
}
