package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.activities.employer.CompaniesList;

class PaymentRouteOnClickListener implements DialogInterface.OnClickListener{
    final MobileMoneyActivity.TransactionTask dialogHost;
    PaymentRouteOnClickListener(MobileMoneyActivity.TransactionTask action){
        dialogHost = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any action other than generateTRN or hasTRN (any case) opens PaymentHistory and
        // finishes the activity. Those two types open CompaniesList in a new, cleared task
        // instead.
        if( (!dialogHost.activity.action.equalsIgnoreCase("generateTRN")) &&
                (!dialogHost.activity.action.equalsIgnoreCase("hasTRN"))){
            //go to payment list
            Intent i = new Intent(dialogHost.activity, PaymentHistory.class);
            dialogHost.activity.startActivity(i);
            dialogHost.activity.finish();

        }else{
            //go to CompaniesList
            Intent i = new Intent(dialogHost.activity, CompaniesList.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            dialogHost.activity.startActivity(i);

        }
    }
}
