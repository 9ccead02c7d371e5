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
        // IntentService may deliver a null intent, and such an intent is ignored.
        if (workIntent != null) {
            String pin = workIntent.getStringExtra(APP._instance.adfad()[19]);
            String employerNumber = workIntent.getStringExtra(APP._instance.adfad()[9]);

            String userId = new AppPreferences(this).getId();
            // Reads the same stored id as userId. It is checked here for the registration marker.
            String checkReg = new AppPreferences(HttpService.this).getId();

            // An id of five characters or fewer starts a profile sync with the employer number and
            // pin.
            if (userId.length() <= 5) {
                employerTask = new ProfileSyncTask(this);
                employerTask.execute(new String[]{employerNumber, pin});
            }

            // The exact marker "registerbusiness" is longer than five characters, so it never also
            // starts the sync above.
            if (checkReg.length() > 0 && checkReg.equalsIgnoreCase("registerbusiness")) {
                String name = new AppPreferences(this).getConfigString12();
                registrationTask = new EmployerLookupTask(this);
                registrationTask.execute(new String[]{userId, name, pin});
            }
        }
    }
}
