/*
 * Answers a dialog button by opening a system chooser for an email app, with the recipient,
 * subject and message body filled in from the values captured at construction. If no app can
 * handle the send, a short toast reports it and the activity keeps running.
 */
package org.valvilia.go.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class ContactEmailListener implements android.content.DialogInterface.OnClickListener {
    /**
     * The activity launches the chooser; the separate context is used only for the fallback toast.
     */
    final ContactActivity activity;
    final Context context;
    final String email;
    final String name;
    final String nssfNumber;
    final String phone;

    ContactEmailListener(ContactActivity activity, String name,
                         String nssfNumber, String phone,
                         String email, Context context) {
        this.activity = activity;
        this.name = name;
        this.nssfNumber = nssfNumber;
        this.phone = phone;
        this.email = email;
        this.context = context;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // StringBuilder turns a null name, number or phone into the text "null" instead of
        // failing.
        String message = new StringBuilder().append("Hello,\nMy name is ").append(name).append(", FUNDX number is ").append(nssfNumber).append(" and Phone number is ").append(phone).append(". I want...").toString();
        String subject = "FUNDXGO ANDROID FEEDBACK";
        Intent intent = new Intent("android.intent.action.SEND");
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array, so the single address is wrapped in a one-element array.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        try {
            activity.startActivity(Intent.createChooser(intent, "Send email via ..."));
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
