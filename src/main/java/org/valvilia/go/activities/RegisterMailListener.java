/*
 * Each of the two constructors sets exactly one of owner and task, and onClick checks task first.
 * The login path starts RegisterMailActivity with no extras. The registration path passes five
 * identity fields plus the mode value "registration", keying four extras by adfad() entries at
 * indices 2, 6, 22 and 38, and leaves the registration screen open.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.APP;

/**
 * Opens contact registration: from the member registration with the identity details gathered so
 * far, or from a failed login, finishing the login screen so back does not return to it.
 */
class RegisterMailListener implements DialogInterface.OnClickListener {
    final RegisterMeActivity.RegisterAction owner;
    final MemberLoginTask task;
    RegisterMailListener(RegisterMeActivity.RegisterAction host) {
        owner = host;
        task = null;
    }

    public RegisterMailListener(final MemberLoginTask task) {
        owner = null;
        this.task = task;
    }

    @Override
    @TargetApi(11)
    public void onClick(DialogInterface dialog, int which) {
        if (task != null) {
            Intent intent = new Intent(task.owner.getApplicationContext(),
                    RegisterMailActivity.class);
            task.owner.startActivity(intent);
            // The return keeps the login path away from the code below, where owner is null.
            task.owner.finish();
            return;
        }
        Intent intent = new Intent(owner.activity, RegisterMailActivity.class);
        intent.putExtra(APP._instance.adfad()[2], owner.activity.nssfNumber);
        intent.putExtra(APP._instance.adfad()[6], owner.activity.nin);
        intent.putExtra(APP._instance.adfad()[22], owner.activity.dateOfBirth);
        intent.putExtra("father", owner.activity.fatherSurname);
        intent.putExtra("mother", owner.activity.motherSurname);
        // Uses the same index-38 key that FullScreenViewActivity reads its mode from.
        intent.putExtra(APP._instance.adfad()[38], "registration");
        owner.activity.startActivity(intent);
    }
}
