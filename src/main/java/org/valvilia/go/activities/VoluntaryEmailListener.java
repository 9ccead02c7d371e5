/*
 * Opens an email to the fixed voluntary address, prefilled with the member's name, number and
 * phone captured at construction; it serves as a MobileMoneyActivity dialog button. The chooser is
 * started from the activity, while the fallback toast uses the separate context passed in. If no
 * app can take the message/rfc822 send, the ActivityNotFoundException becomes that toast. The
 * button index is ignored.
 */
package org.valvilia.go.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class VoluntaryEmailListener implements DialogInterface.OnClickListener {
    final String memberName;
    final String nssfNumber;
    final String phoneNumber;
    final MobileMoneyActivity activity;
    final Context context;

    VoluntaryEmailListener(MobileMoneyActivity anActivity, String aName, String aNumber, String aPhone, Context aContext) {
        this.activity = anActivity;
        memberName = aName;
        nssfNumber = aNumber;
        phoneNumber = aPhone;
        context = aContext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The body is a template whose dotted placeholders for employer, amount and frequency are
        // left for the member to fill in before sending.
        String emailText = "Hello,\nMy name is "+memberName+", NSSF number is "+nssfNumber+" and Phone number is "+phoneNumber + ". I want to enrol for Voluntary. I am currently employed at .... and expect to contribute an amount of Ush ...... every week/month ....\nWhat do I need to do?";
        Intent emailsel = new Intent(Intent.ACTION_SEND);
        emailsel.setType("message/rfc822");
        String aEmailList[] = { "voluntary@support.example"};
        emailsel.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailsel.putExtra(Intent.EXTRA_TEXT, emailText);
        emailsel.putExtra(Intent.EXTRA_SUBJECT, "NSSFGO VOLUNTARY ANDROID FEEDBACK");
        try {
            activity.startActivity(Intent.createChooser(emailsel, "Send email via ..."));
        } catch (android.content.ActivityNotFoundException noClients) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
