/*
 * A local name for ViewPager page-change callbacks, adding no methods.
 */
package org.valvilia.go.util;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerPageListener extends ViewPager.OnPageChangeListener{
}
