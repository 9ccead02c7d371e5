package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens contact registration and finishes the login screen, so back does not return to it.
 */
class RegisterMailListener implements DialogInterface.OnClickListener {
                                final MemberLoginTask task;

                    public RegisterMailListener(final MemberLoginTask task) {
                        this.task = task;
                    }

        @Override
        public void onClick(DialogInterface dialog,
                int which) {

            Intent intent = new Intent(task.owner.getApplicationContext(),
                    RegisterMailActivity.class);
            task.owner.startActivity(intent);
task.owner.finish();
        }

    }
