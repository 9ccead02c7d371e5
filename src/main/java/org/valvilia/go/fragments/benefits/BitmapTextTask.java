/*
 * Runs the inherited bitmap encoding and writes its String result into the fragment's
 * whiteDefaultHex view once the background work finishes.
 */
package org.valvilia.go.fragments.benefits;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.BitmapEncodeTask;

class BitmapTextTask extends BitmapEncodeTask {
	final BenefitsClaimFragment fragment;

	BitmapTextTask(final BenefitsClaimFragment benefitsClaimFragment, final Bitmap bitmapVal) {
		super(bitmapVal);
		this.fragment = benefitsClaimFragment;
	}

	@Override
	protected void onPostExecute(final Object resultVal) {
		// The result is cast to String, so a result of any other type throws ClassCastException
		// here.
		final String encodedStr = (String) resultVal;
		this.fragment.whiteDefaultHex.setText(encodedStr);
	}

	/**
	 * Empty override that does not call the parent's version, so nothing runs before the
	 * background step.
	 */
	@Override
	protected void onPreExecute() {
	}
}
