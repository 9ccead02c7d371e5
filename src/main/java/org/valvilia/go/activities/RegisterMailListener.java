package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.APP;

class RegisterMailListener implements DialogInterface.OnClickListener {
    final RegisterMeActivity.RegisterAction owner;
    RegisterMailListener(RegisterMeActivity.RegisterAction host) {
        owner = host;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        // Opens mail registration with the identity details gathered so far and the mode extra set
        // to "registration". Father and mother use literal keys, and the rest use keys from
        // adfad().
        Intent intent = new Intent(owner.activity, RegisterMailActivity.class);
        intent.putExtra(APP._instance.adfad()[2], owner.activity.nssfNumber);
        intent.putExtra(APP._instance.adfad()[6], owner.activity.fullName);
        intent.putExtra(APP._instance.adfad()[22], owner.activity.birthDate);
        intent.putExtra("father", owner.activity.fatherName);
        intent.putExtra("mother", owner.activity.motherName);
        intent.putExtra(APP._instance.adfad()[38], "registration");
        owner.activity.startActivity(intent);
    }
}
