/*
 * Dialog listener that does the SMS send for SMSActivity, reporting the outcome in a toast.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.os.Handler;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * On confirm, sends the balance request ("bal " + PIN) to the same short code as the PIN request,
 * "6773", and tells the user that the balance comes back by SMS.
 */
class SendSmsConfirmListener implements DialogInterface.OnClickListener {
    final SMSActivity activity;

    SendSmsConfirmListener(SMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Null sent and delivery intents mean no delivery report; the toast only says the
            // message was handed to SmsManager.
            SmsManager.getDefault().sendTextMessage("6773", null, SMSActivity.balanceRequestMessage(activity), null, null);
            Toast.makeText(activity, "Your balance will be sent to your SMS inbox.", Toast.LENGTH_LONG).show();
            // The Handler is bound to the thread running onClick, the main thread for a dialog
            // button, and runs SmsNoOpRunnable 2.5 seconds later.
            new Handler().postDelayed(new SmsNoOpRunnable(activity), 2500L);
        } catch (Exception e) {
            // Any failure, such as a missing SEND_SMS permission, ends here with a short toast and
            // nothing sent.
            e.printStackTrace();
            Toast.makeText(activity, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
