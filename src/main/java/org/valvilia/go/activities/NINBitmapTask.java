/*
 * Casts the finished task's output to a Bitmap and shows it in profilePic of the activity held by
 * the owning NINUpdateDialogListener. onPreExecute does nothing.
 */
package org.valvilia.go.activities;

import android.graphics.Bitmap;

import org.valvilia.go.asynchtasks.Base64BitmapTask;

class NINBitmapTask extends Base64BitmapTask {

	final NINUpdateActivity.NINUpdateDialogListener owner;

	NINBitmapTask(NINUpdateActivity.NINUpdateDialogListener owner) {
		this.owner = owner;
	}

	@Override
	protected void onPostExecute(Object output) {

		Bitmap b64Image = (Bitmap) output;
		owner.activity.profilePic.setImageBitmap(b64Image);
	}

	@Override
	protected void onPreExecute() {
	}
}
