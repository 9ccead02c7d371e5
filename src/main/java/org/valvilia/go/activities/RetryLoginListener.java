/*
 * Try again handler for the login failure dialog. A click calls startLogin on the task's owner
 * with the task's phone, password and registration id, which creates a new task.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class RetryLoginListener  implements DialogInterface.OnClickListener {
                                    private final MemberLoginTask task;

                    public RetryLoginListener(final MemberLoginTask task) {
                        this.task = task;
                    }

        @Override
        @TargetApi(11)
        public void onClick(DialogInterface dialog,
                int which) {
            task.owner.startLogin(task.phone, task.password, task.gcmId);
        }

    }
