/*
 * Maps a tapped item in a list dialog to a network choice. It rebuilds the expected labels,
 * compares them with the tapped text, stores the match in the static ContactMyRM.network and then
 * calls ContactMyRM.showCallDialog.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

import org.valvilia.go.AppUtils;

class ContactNetworkSelectListener implements android.content.DialogInterface.OnClickListener {
	final ContactMyRM contactRm;
	final CharSequence[] options;

	ContactNetworkSelectListener(ContactMyRM contactRm, CharSequence[] options) {
		this.contactRm = contactRm;
		this.options = options;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// These labels must equal the option strings exactly, including the two spaces before the
		// tilde. Otherwise the tap matches nothing. For example, a prefix "A" and phone "B" give
		// "...  ~ AB".
		StringBuilder airtelLabel = new StringBuilder();
		airtelLabel.append("AIRTEL  ~ ").append(AppUtils.prefixCodeB).append("").append(ContactMyRM.supportPhone);
		StringBuilder mtnLabel = new StringBuilder();
		mtnLabel.append("MTN  ~ ").append(AppUtils.prefixCodeA).append("").append(ContactMyRM.supportPhone);
		if (options[which].equals(airtelLabel.toString())) {
			ContactMyRM.network = "AIRTEL";
			ContactMyRM.showCallDialog(contactRm);
			return;
		} else if (options[which].equals(mtnLabel.toString())) {
			ContactMyRM.network = "MTN";
			ContactMyRM.showCallDialog(contactRm);
			return;
		} else if (options[which].equals("OTHER")) {
			ContactMyRM.network = "OTHER";
			ContactMyRM.showCallDialog(contactRm);
			return;
		} else if (options[which].equals("Cancel")) {
			dialog.dismiss();
		}
	}
}
