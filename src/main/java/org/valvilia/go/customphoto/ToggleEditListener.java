/*
 * Toggles the edit controls when the show layout is tapped, using showButton's rotation as the
 * state: at 0 it turns to 180 and hides editLayout, and the next tap reverses both.
 */
package org.valvilia.go.customphoto;

import android.view.View;

class ToggleEditListener implements View.OnClickListener {
	final GalleryCropActivity activity;
	ToggleEditListener(GalleryCropActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.showButton.getRotation() == 0) {
			activity.showButton.setRotation(180);
			activity.editLayout.setVisibility(View.GONE);
		} else {
			activity.showButton.setRotation(0);
			activity.editLayout.setVisibility(View.VISIBLE);
		}
	}
}
