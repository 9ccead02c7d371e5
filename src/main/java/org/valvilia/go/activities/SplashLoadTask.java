/*
 * Drives the splash screen's progress bar around a statement load. The bar shows before the
 * request; afterwards it is hidden and the splash moves on whatever the result, with a long toast
 * added only for "error".
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.valvilia.go.asynchtasks.EStatementTask;

class SplashLoadTask extends EStatementTask {
    final Splash splash;

    SplashLoadTask(Splash splash, Context context) {
        super(context);

        this.splash = splash;
    }

    @Override
    protected void onPostExecute(Object result) {
        String s = (String) result;
        splash.progressBar.setVisibility(View.GONE);
        splash.navigateNext();
        if (s.equalsIgnoreCase("error")) {
            final String finished = "Failed, there was a technical problem";
            Toast.makeText(splash, finished, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        splash.progressBar.setVisibility(View.VISIBLE);
    }
}
