/*
 * Gives the cropper host the current crop rectangle, built from the four shared CropOverlayBounds
 * edge coordinates.
 */
package org.valvilia.go.customphoto;

import android.graphics.Rect;

import org.valvilia.go.customphoto.customcropper.CropperHost;
import org.valvilia.go.customphoto.cropoverlay.edge.CropOverlayBounds;

class CropRectProvider implements
		CropperHost.CropBoundsProvider {
	final CropImageActivity activity;
	CropRectProvider(CropImageActivity activity){
		this.activity = activity;
	}
	/** Provide crop bounds. */
	@Override
	public Rect getCropRect()
	{
		// Each float coordinate is cast to int, which truncates toward zero, so 120.8 becomes 120.
		return new Rect((int) CropOverlayBounds.LEFT.getCoordinate(),
				(int) CropOverlayBounds.TOP.getCoordinate(),
				(int) CropOverlayBounds.RIGHT.getCoordinate(),
				(int) CropOverlayBounds.BOTTOM.getCoordinate());
	}

}
