package org.valvilia.go.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Dialog button that opens a mail app with a feedback message carrying the user's name, number and
 * phone.
 */
class ContactEmailListener implements android.content.DialogInterface.OnClickListener {
    final ContactActivity activity;
    final Context context;
    final String email;
    final String name;
    final String nssfNumber;
    final String phone;

    ContactEmailListener(ContactActivity paramContact, String paramString1,
                         String paramString2, String paramString3,
                         String paramString4, Context paramContext) {
        activity = paramContact;
        name = paramString1;
        nssfNumber = paramString2;
        phone = paramString3;
        email = paramString4;
        context = paramContext;
    }


    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        String str1 = new StringBuilder().append("Hello,\nMy name is ").append(name).append(", FUNDX number is ").append(nssfNumber).append(" and Phone number is ").append(phone).append(". I want...").toString();
        String str2 = "FUNDXGO ANDROID FEEDBACK";
        Intent localIntent = new Intent("android.intent.action.SEND");
        // The message/rfc822 type limits the chooser to apps that handle mail.
        localIntent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of addresses, even for a single one.
        localIntent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        localIntent.putExtra("android.intent.extra.TEXT", str1);
        localIntent.putExtra("android.intent.extra.SUBJECT", str2);
        try {
            activity.startActivity(Intent.createChooser(localIntent, "Send email via ..."));
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
