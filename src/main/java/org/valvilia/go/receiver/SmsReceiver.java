package org.valvilia.go.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.valvilia.go.APP;
import org.valvilia.go.asynchtasks.HttpService;
import org.valvilia.go.util.AppPreferences;

/**
 * Listens for SMS Retriever broadcasts and passes the code from a matching message, with the
 * stored mobile number, to HttpService.
 */
public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS is handled; every other status code is ignored.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                        // The match ignores case, and any one marker is enough, so a colon alone
                        // lets a message through.
                        if (message.toLowerCase().contains("NSSF".toLowerCase()) ||
                                message.toLowerCase().contains("Secret".toLowerCase()) ||
                                message.toLowerCase().contains("code".toLowerCase()) ||
                                message.toLowerCase().contains(":".toLowerCase())) {

                            // The code is the six characters following the first colon
                            int startInd=-1;
                            // otp stays null when the message has no colon, and the service is
                            // still started with a null code.
                            String otp=null;
                            if ( (startInd = message.indexOf(":")) != -1 ){
                                // The substring throws if fewer than six characters follow the
                                // colon; the catch below logs it and no service is started.
                                otp = message.substring(startInd + 1).substring(0, 6);
                            }

                            String mobile = new AppPreferences(context).getMobileNumber();

                            Intent sendintent = new Intent(context, HttpService.class);
                            // Extra keys are taken from adfad() by position: index 19 carries the
                            // code and index 9 carries the number.
                            sendintent.putExtra(APP._instance.adfad()[19], otp);
                            sendintent.putExtra(APP._instance.adfad()[9], mobile);
                            context.startService(sendintent);
                        }

                        break;
                }
            }
        } catch (Exception e) {
            // Any failure here, such as missing extras or a short code, is only logged.
            e.printStackTrace();
        }

    }


}
