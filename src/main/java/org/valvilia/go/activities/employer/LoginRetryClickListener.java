/*
 * Retry handler for the connection failure dialog that launches a new EmployerLoginTask with the
 * failed task's activity, username and password.
 */
package org.valvilia.go.activities.employer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class LoginRetryClickListener implements DialogInterface.OnClickListener {
    final EmployerLoginTask loginTask;

    LoginRetryClickListener(
            EmployerLoginTask loginTask
    ) {
        this.loginTask = loginTask;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EmployerLoginTask task = new EmployerLoginTask(loginTask.activity,
                loginTask.username,
                loginTask.password
        );
        // The new task replaces the activity's reference to the old one, since a finished
        // AsyncTask cannot be executed again.
        loginTask.activity.employerLoginTask = task;
        // Only the username goes in as the task parameter; the password reaches the new task
        // through its field.
        task.execute(new String[]{loginTask.username});
    }
}
