/*
 * Fingerprint lock screen. onCreate registers a non-exported close receiver and checks for
 * hardware, the USE_FINGERPRINT permission, enrolled fingerprints and a secure keyguard. Only with
 * a secure keyguard does it run SetupTask, which in the background creates an authentication-bound
 * AES key in the Android Key Store, initialises an encrypting Cipher with it and starts
 * FingerprintAuthCallback on a CryptoObject wrapping that cipher. onResume starts another callback
 * with whatever cryptoObject exists at that moment.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.valvilia.go.R;
import org.valvilia.go.receiver.FingerprintAuthCallback;

public class FingerPrintTouchActivity extends AppCompatActivity {

    /**
     * Static so that other code can check it without a reference to this screen; it is set true in
     * onStart and onResume and false in onPause, onStop and onDestroy.
     */
    public static boolean isActive = false;

    ImageView logoImage;
    ImageView lockImage;
    TextView statusLabel;
    TextView statusSubLabel;

    /**
     * Assigned in generateKey and reloaded in initCipher to read the key; if generateKey failed
     * before assigning it, initCipher hits an exception and returns false.
     */
    private KeyStore keyStore;
    /**
     * Only created on API 23 and above; it is wrapped into cryptoObject once initCipher has
     * initialised it with the key.
     */
    private Cipher cipher;
    private KeyGenerator keyGenerator;

    FingerprintManager.CryptoObject cryptoObject;
    FingerprintManager fingerprintManager;
    FingerprintAuthCallback fingerprintAuthenticator;

    private KeyguardManager keyguardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);

        // The sender of the close broadcast must use this exact action string.
        IntentFilter filter = new IntentFilter("org.valvilia.go.activities.FingerPrintTouchActivity.closefingerprint");
        // Since API 33 runtime receivers take an export flag; RECEIVER_NOT_EXPORTED accepts only
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }

        logoImage = findViewById(R.id.logo_top);
        lockImage = findViewById(R.id.lock);
        statusLabel = findViewById(R.id.statusLbl);
        statusSubLabel = findViewById(R.id.statusLbl2);

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        // The checks below all write to statusSubLabel, so when several fail, the message of the
        // last failing check is the one shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null) {
            if (!fingerprintManager.isHardwareDetected()) {
                // Device does not support fingerprint authentication
                statusSubLabel.setText("Your device doesn't support fingerprint authentication");
            }
        }

        // Here, we check that the user has given us permission to use their fingerprint
        // and that they have registered at least one fingerprint
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            statusSubLabel.setText("Please enable the fingerprint permission");
            // Setup below carries on without waiting for the user's answer to this request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_FINGERPRINT}, FingerprintAuthCallback.PERMISSION_REQUEST_CODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null) {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // This happens when no fingerprints are registered.
                statusSubLabel.setText("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
            }
        }

        // Without a secure keyguard, no key, cipher or authentication is set up in onCreate.
        if (!keyguardManager.isKeyguardSecure()){ //Check whether the device has a lock screen. Lock screen must be secured with at least one type of lock
            statusSubLabel.setText("Please enable lockscreen security in your device's Settings");
        } else {
            try {
                new SetupTask(this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                FingerPrintTouchActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * doInBackground prepares the key and cipher and starts listening for a fingerprint off the
     * main thread; onPostExecute then runs on the main thread to post a delayed task and attach
     * click listeners.
     */
    class SetupTask extends AsyncTask<String, Void, String> {

        final FingerPrintTouchActivity activity = FingerPrintTouchActivity.this;
        private Context context;

        public SetupTask(Context mContext)
        {
            context = mContext;
        }

        @Override
        protected String doInBackground(String... params)
        {
            // A key failure is only logged, and setup goes on to initCipher, which decides by
            // itself whether authentication starts.
            try
            {
                generateKey();
            }
            catch (FingerPrintTouchActivity.KeyInitException e)
            {
                e.printStackTrace();
            }

            if (initCipher())
            {
                // Set up the crypto object for later. The object will be authenticated by use
                // of the fingerprint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                }

                // Kept in fields so that onResume can replace the callback and onDestroy can drop
                // it.
                fingerprintAuthenticator = new FingerprintAuthCallback(context);
                fingerprintAuthenticator.startAuthentication(fingerprintManager, cryptoObject);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            Handler handler = new Handler();
            // FingerprintStartTask runs once, 10000 ms after setup finishes; the Handler binds to
            // the main looper because onPostExecute runs there.
            handler.postDelayed(new FingerprintStartTask(this), 10000L); //10 seconds

            // Set only after setup finishes, so taps on these images do nothing until then.
            logoImage.setOnClickListener(new FingerprintPromptListener(this));
            lockImage.setOnClickListener(new FingerprintPromptListener2(this));
        }
    }

    /**Creates a symmetric key in the Android Key Store which can only be used after the full lock screen authentication of FINGERPRINT is done*/
    private void generateKey() throws KeyInitException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            // Below API 23 keyStore is assigned but no generator is made, and the method returns
            // before loading the store.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,  "AndroidKeyStore");
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
            throw new KeyInitException(e);
        }

        try {
            keyStore.load(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The key serves encrypt and decrypt, uses CBC with PKCS7 padding and requires
                // user authentication, so a cipher using it works only after a fingerprint
                // authenticates the CryptoObject.
                keyGenerator.init(new KeyGenParameterSpec.Builder("nssfandroidkey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());

                if (keyGenerator != null)
                {
                    try
                    {
                        // Errors here are logged rather than wrapped in KeyInitException, so
                        // doInBackground carries on to initCipher.
                        keyGenerator.generateKey();
                    }
                    catch (SecurityException sex) { sex.printStackTrace(); }
                    catch (Exception ex) { ex.printStackTrace(); }
                }
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            exc.printStackTrace();
            throw new KeyInitException(exc);
        }
    }

    private class KeyInitException extends Exception
    {
        public KeyInitException(Exception e) { super(e); }
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #generateKey()} method.
     *
     * @return {@code true} if initialization is successful, {@code false} otherwise.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The transformation must match the key's CBC and PKCS7 limits, or init rejects
                // the key.
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"+ KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Unlike the key step, a missing transformation escapes as an unchecked exception
            // instead of returning false.
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cipher != null) {
                keyStore.load(null);
                SecretKey key = (SecretKey) keyStore.getKey("nssfandroidkey",  null);

                if (key != null && cipher != null) {
                    // Encrypt mode lets the cipher pick a fresh IV; any exception, including one
                    // for a key invalidated since it was created, ends in false.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    return true;
                }
            }
        } catch (Exception e) { return false; }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(closeReceiver);
        isActive = false;
        // Dropping the reference lets the callback built with this activity be collected.
        fingerprintAuthenticator = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        isActive = true;

        fingerprintAuthenticator = new FingerprintAuthCallback(this);
        // On first launch this can run before SetupTask finishes, so cryptoObject may still be
        // null here; each resume builds a new callback.
        fingerprintAuthenticator.startAuthentication(fingerprintManager, cryptoObject);

        super.onResume();
    }
}
