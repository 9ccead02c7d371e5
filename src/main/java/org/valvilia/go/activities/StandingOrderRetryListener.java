/*
 * Dialog button that repeats a standing-order confirmation with the values the failed task kept.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;

/**
 * Retry button after a failed standing-order confirmation: sends the same id, order and code again.
 */
class StandingOrderRetryListener implements DialogInterface.OnClickListener {
    final StandingOrderTask task;

    StandingOrderRetryListener(StandingOrderTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The failed task is not reused: a new one gets its activity and values, passed to both
        // the constructor and execute.
        new StandingOrderTask(task.activity, task.memberId, task.orderId, task.otp)
                .execute(new String[]{task.memberId, task.orderId, task.otp});
    }
}
