/*
 * Background intent handler that reads a pin and an employer number from the intent extras and may
 * start up to two network tasks. A ProfileSyncTask runs with the employer number and pin when the
 * stored user id has five or fewer characters. An EmployerLookupTask runs with the user id, the
 * stored company name and the pin when the stored marker equals "registerbusiness". The two checks
 * are independent, so one intent can start both tasks.
 */
package org.valvilia.go.asynchtasks;

import android.app.IntentService;
import android.content.Intent;

import org.valvilia.go.APP;
import org.valvilia.go.util.AppPreferences;

public class HttpService extends IntentService {
    ProfileSyncTask employerTask;
    ConfirmEmployerTask registrationTask;

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {
            String pin = workIntent.getStringExtra(APP._instance.adfad()[19]);
            String employerNumber = workIntent.getStringExtra(APP._instance.adfad()[9]);

            // getId and getPhoneVerifCode are used without null checks, so both must return a
            // string.
            String userId = new AppPreferences(this).getId();
            // The registration marker EmployerList stores while a company waits for its code.
            String checkReg = new AppPreferences(HttpService.this).getPhoneVerifCode();

            // For example, an id of "12345" or "" starts the sync, but "123456" does not.
            if (userId.length() <= 5) {
                employerTask = new ProfileSyncTask(this);
                employerTask.execute(new String[]{employerNumber, pin});
            }

            // A company registration waiting for its code is confirmed with the code from the SMS.
            if (checkReg.length() > 0 && checkReg.equalsIgnoreCase("registerbusiness")) {
                String name = new AppPreferences(this).getConfigString12();
                // EmployerLookupTask is stored in a ConfirmEmployerTask field, so it must be
                // assignable to that type.
                registrationTask = new EmployerLookupTask(this);
                // The argument order (user id, name, pin) matches ConfirmEmployerTask's expected
                // user key, name and code.
                registrationTask.execute(new String[]{userId, name, pin});
            }
        }
    }
}
