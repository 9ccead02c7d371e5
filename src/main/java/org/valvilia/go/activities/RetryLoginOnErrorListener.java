/*
 * Try again handler for the network failure dialog. A click starts a new login on the task's
 * owner, using the same phone, password and registration id as the failed attempt.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class RetryLoginOnErrorListener implements DialogInterface.OnClickListener {
                    private final MemberLoginTask task;

                    public RetryLoginOnErrorListener(final MemberLoginTask task) {
                        this.task = task;
                    }

        @Override
        @TargetApi(11)
        public void onClick(DialogInterface dialog, int id) {
            task.owner.startLogin(task.phone, task.password, task.gcmId);
        }
    }
