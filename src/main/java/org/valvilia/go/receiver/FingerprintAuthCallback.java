package org.valvilia.go.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.valvilia.go.activities.FingerPrintTouchActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.util.AppPreferences;

/**
 * Handles fingerprint results, and only acts while FingerPrintTouchActivity is active.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    public static int PERMISSION_REQUEST_CODE = 111;
    private Context context;
    private CancellationSignal cancellationSignal;

    /**
     * The context must be an Activity, because startAuthentication casts it when it has to request
     * permission.
     */
    public FingerprintAuthCallback(Context con) {
        context = con;
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
       // Each call creates a new signal; the previous one is replaced, not cancelled.
       cancellationSignal = new CancellationSignal();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // The request code 111 matches PERMISSION_REQUEST_CODE. Nothing is listening after
                // this return, so authentication must be started again once permission is granted.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.USE_FINGERPRINT},
                        111);
                return;
            }

            try{
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Errors give no feedback to the user.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        if (FingerPrintTouchActivity.isActive){
            Toast.makeText(context,
                    "Authentication help\n" + helpString, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // Without this check, a late success could open MainActivity after the fingerprint screen
        // has gone.
        if (FingerPrintTouchActivity.isActive) {

                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("slide", true);
                intent.putExtra("acctype", new AppPreferences(context).getAccType());
                context.startActivity(intent);

            // This action string is how the fingerprint screen is told to close, so both sides
            // must use the same text.
            Intent closefingerprintintent = new Intent("org.valvilia.go.activities.FingerPrintTouchActivity.closefingerprint");
            context.sendBroadcast(closefingerprintintent);
        }
    }

    /**
     * A failed match is ignored; the sensor keeps listening.
     */
    @Override
    public void onAuthenticationFailed() {
    }


}
