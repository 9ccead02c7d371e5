/*
 * Positive-button handler for the PIN request dialog in RegisterSmsActivity: it builds an SMS from
 * the form's NSSF number and date, sends it straight through SmsManager, and reports the result
 * with a toast.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.widget.Toast;

class PinRequestConfirmListener implements DialogInterface.OnClickListener
{
    final RegisterSmsActivity activity;

    PinRequestConfirmListener(RegisterSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle SMSData = new Bundle();
        SMSData.putString("TITLE", "Send SMS PIN Request ");
        SMSData.putString("MESSAGE", "This will send an SMS to NSSF requesting for a PIN to access your balance. Airtime charges may apply. To continue press OK.");

        // The message body is "NSSF ", the NSSF number text, a space, then the date text, e.g.
        // "NSSF 12345 5/3/<year>"; both fields are checked for blanks before this dialog can
        // appear.
        SMSData.putString("MESSAGE_TEXT", new StringBuilder("NSSF ").append(activity.nssfNumberInput.getText().toString()).append(" ").append(activity.dateText.getText().toString()).toString());
        SMSData.putString("PHONE", "6773");
        SMSData.putString("A PIN will be sent to your SMS inbox in 1 hour. ", "A PIN will be sent to your SMS inbox in 1 hour. ");

        // Any exception thrown while sending, such as a SecurityException when SEND_SMS is not
        // granted, is caught below and shown as a failure toast instead of ending the activity.
        try {
            SmsManager.getDefault().sendTextMessage(SMSData.getString("PHONE"), null, SMSData.getString("MESSAGE_TEXT"), null, null);

            Toast.makeText(activity, SMSData.getString("A PIN will be sent to your SMS inbox in 1 hour. "), Toast.LENGTH_LONG).show();

            new Handler().postDelayed(new PostDelayRunnable(activity), 2500L);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
