package org.valvilia.go.smarttabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.valvilia.go.ThemeAttrIds;

/**
 * An ImageView whose colour filter follows a ColorStateList as its drawable state changes.
 */
public class TintableImageView extends ImageView {

	private ColorStateList tintList;

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Only a stateful list needs to be applied again. Colour 0 is used for states the list
		// does not match.
		if (tintList != null && tintList.isStateful())
			setColorFilter(tintList.getColorForState(getDrawableState(), 0));
	}

	public void setColorFilter(ColorStateList list) {
		tintList = list;
		super.setColorFilter(list.getColorForState(getDrawableState(), 0));
	}

	public TintableImageView(Context context) {
		super(context);
	}

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ThemeAttrIds.attrIdsD, 0, 0);
		// Index 0 is the first attribute in attrIdsD. It is null when unset, which
		// leaves the image untinted.
		tintList = a.getColorStateList(0);
		a.recycle();
	}

	public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				ThemeAttrIds.attrIdsD, defStyle, 0);
		tintList = a.getColorStateList(0);
		a.recycle();
	}


}
