/*
 * Startup screen that shows a stored splash image, checks for a newer published app version, then
 * sends the push token to the server before routing the user onward. onCreate either shows an
 * update dialog or goes straight to the token step. fetchAndSaveGcmToken supplies a token when
 * none is stored, and both callbacks of saveGcmToken's POST hand off to SplashLoadTask or
 * navigateNext. navigateNext picks the login, fingerprint, lock or main screen, and
 * routeBySessionAge uses the time since the last fingerprint prompt to decide whether to show that
 * prompt again. The static visible flag, kept by the lifecycle methods, lets that prompt wait
 * until the screen is started.
 */
package org.valvilia.go.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.EStatementTask;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.receiver.FingerprintAuthCallback;
import org.valvilia.go.util.AppPreferences;

public class Splash extends Activity {


    /**
     * True from onStart or onResume until onStop or onDestroy. It is static, so it reflects
     * whichever Splash changed it last. routeBySessionAge reads it to decide whether the
     * fingerprint dialog can be shown now.
     */
    public static boolean visible;


    private AppPreferences preferences;
    /**
     * Created from the application context in saveGcmToken. The request parameters and both
     * response callbacks read the stored id from this object.
     */
    private AppPreferences fallbackPreferences;
    private RequestQueue requestQueue;
    /**
     * Set in onCreate to the most recently created Splash; getAppPreferences reads it.
     */
    private static Splash instance;
    ImageView splashImage;
    /**
     * Started from either token request callback when the stored id is longer than five
     * characters.
     */
    EStatementTask tokenTask;
    ProgressBar progressBar;
    /**
     * Set when routeBySessionAge runs while the screen is not visible. onStart clears it and runs
     * routeBySessionAge again.
     */
    private boolean fingerprintPromptPending;


    /**
     * Needs a Splash to have run onCreate first; until then instance is null and this throws
     * NullPointerException.
     */
    public static AppPreferences getAppPreferences(){
        return instance.preferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception below is logged and preferences is rebuilt from this activity. The catch
        // itself shows no dialog and starts no routing.
        try {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.splash);
            // Makes this instance the one getAppPreferences reads from.
            instance = this;
            preferences = APP._instance.mPreferences;

            splashImage = findViewById(R.id.splashImage);
            progressBar = findViewById(R.id.progress_img);

            // Only the first entry is used, and its value field is the image URL handed to Glide.
            ArrayList<ItemData> splashData = preferences.getSplashData();



                if ((splashData != null) && (splashData.size() > 0)) {
                    String url = ((ItemData) splashData.get(0)).value;
                    String link = (splashData.get(0)).label;
                    String imageUrl = (splashData.get(0)).key;
                    int id = (splashData.get(0)).position;

                    splashImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Both callbacks return false, so Glide still handles the result itself. A
                    // failed load hides the image view and a finished one keeps it visible.
                    Glide.with(this).load(url).listener(new RequestListener() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {

                            splashImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Drawable drawable = (Drawable) resource;
                            splashImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(splashImage);

                }else{
                    splashImage.setVisibility(View.GONE);
                }




            int currCode = new AppPreferences(this).getOnlineCode();
            boolean isOptional = new AppPreferences(this).isOptionalUpdate();
            // details[1] must parse as an integer; otherwise parseInt throws below and the catch
            // takes over.
            String[] details = AppUtils.getAppVersion(this);

            String downloadDetails = new AppPreferences(this).getOnlineVersionDetails();

            // Example: an online code of 12 against an installed 10 shows the dialog, while 10
            // against 10 goes straight to the token step.
            if(currCode > Integer.parseInt(details[1])){


                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Attention")
                        .setIcon(R.mipmap.ic_launcher)
                ;

                alertDialog.setMessage(downloadDetails)
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Opens the store and closes this screen, so this branch starts no
                                // routing.
                                AppUtils.openPlayStore(Splash.this);

                                finish();
                            }
                        }).setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                finish();
                            }
                        });
                // Only an optional update gets LATER, which continues to the token step the same
                // way as the no-update branch. Without it the user can only update or exit.
                if(isOptional){

                    alertDialog.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(!preferences.getGcmRegId().equals("")){

                                saveGcmToken(preferences.getGcmRegId());
                                String gcm = preferences.getGcmRegId();

                            }else{
                                fetchAndSaveGcmToken();
                            }


                        }
                    });
                }

                // Not cancelable, so a back press or an outside tap cannot skip the choice.
                alertDialog.setCancelable(false);
                alertDialog.show();

            }else{


                // A stored token is sent again; only an empty one triggers a fresh fetch.
                if(!preferences.getGcmRegId().equals("")){

                    saveGcmToken(preferences.getGcmRegId());
                    String gcm = preferences.getGcmRegId();

                }else{
                    fetchAndSaveGcmToken();
                }

            }


        }catch(Exception e) {
            e.printStackTrace();

            preferences = new AppPreferences(this);

        }




    }

    @Override
    public void onDestroy() {

        visible = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        visible = true;
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs after super.onStart, then replays a fingerprint prompt that was held back while the
        // screen was hidden.
        visible = true;
        if(fingerprintPromptPending){
            fingerprintPromptPending = false;
            routeBySessionAge();
        }

    }

    @Override
    public void onStop(){
        super.onStop();
        visible = false;
    }


    /**
     * Uses the time since the last stored fingerprint datetime to choose between routing on
     * directly and showing the enable-fingerprint dialog.
     */
    public void routeBySessionAge(){

        // Treated as milliseconds, since it is subtracted from Date.getTime below. NOT NOW
        // refreshes it through touchLastFingerprintDatetime.
        long timeFromOrigin = preferences.getLastFingerprintDatetime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long convertedInt = 0;
        try
        {

            // Formatting then parsing drops the milliseconds, so the current time is whole
            // seconds. On ParseException convertedInt stays 0.
            Date date = formatter.parse(formatter.format(new Date()));
            convertedInt = date.getTime();

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // The elapsed seconds are split into whole days and leftover hours, and the check below
        // tests the two parts separately.
        long tf = (convertedInt - timeFromOrigin)/1000;
        int timeFromOrigin_days = (int) (tf / 86400);
        // hours left over after the whole days
        int timeFromOrigin_hours = (int) ((tf - 86400 * timeFromOrigin_days) / 3600);

        // Example: 108000 s gives 1 day 6 hours and routes on, 162000 s gives 1 day 21 hours and
        // shows the prompt, and 79200 s gives 0 days 22 hours and also shows the prompt.
        if(timeFromOrigin_days <= 1 && timeFromOrigin_hours <= 20){
            // A non-empty pass code sends the user to LockActivity. Otherwise MainActivity opens
            // with slide set and the stored account type.
            if (preferences.getPassCode().length() > 0){
                Intent i = new Intent(this, LockActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Each startActivity here and below is followed by finish(), which takes the
                // splash off the back stack.
                startActivity(i);
                finish();
            }else{

                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("slide", true);
                i.putExtra("acctype", preferences.getAccType());


                startActivity(i);
                finish();
            }


        }else{

            // Builds the dialog body in code: a 200x200 fingerprint image above the explanation
            // text, inside a vertical layout.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ll.setMargins(20,20,20,20);

            LinearLayout ln = new LinearLayout(this);
            ln.setOrientation(LinearLayout.VERTICAL);
            ln.setLayoutParams(ll);

            LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            textparams.setMargins(20,20,20,20);


            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                    200,
                    200);
            imageparams.setMargins(30,20,30,20);

            imageparams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView tv = new TextView(this);
            tv.setLayoutParams(textparams);
            tv.setText("To access secure ExampleApp Data.\nUse the finger print used when unlocking your phone or go to phone settings to activate finger print lock."   );
            tv.setPadding(10,10,10,10);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(imageparams);
            iv.setImageResource(R.drawable.fingerprint_96dp);
            iv.setPadding(10,10,10,10);

            ln.addView(iv);
            ln.addView(tv);


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ENABLE FINGER PRINT")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Saves fingerprint as on and stops future asking, then closes the
                            // splash without starting another screen.
                            dialog.cancel();
                            new AppPreferences(Splash.this).setFingerprint(true);
                            new AppPreferences(Splash.this).setAskFingerprint(false);

                            finish();

                        }
                    })
                    .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Refreshing the timestamp restarts the time window, so later starts
                            // inside it route on without the prompt.
                            preferences.touchLastFingerprintDatetime();

                            // Same lock-or-main choice as in the direct route above.
                            if (preferences.getPassCode().length() > 0){
                                Intent i = new Intent(Splash.this, LockActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(i);
                                finish();
                            }else{

                                Intent i = new Intent(Splash.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                i.putExtra("slide", true);
                                i.putExtra("acctype", preferences.getAccType());


                                startActivity(i);
                                finish();
                            }
                        }
                    });
            builder.setView(ln);
            builder.setCancelable(false);

            // When not visible, the prompt is deferred until the next onStart.
            if(visible){

                builder.show();
            }else{
                fingerprintPromptPending = true;
            }

        }

    }

    /**
     * After a 50 ms delay posted to the calling thread's looper, routes the user. A stored id
     * shorter than 10 characters clears preferences and opens login; otherwise the fingerprint,
     * lock or main screen is chosen.
     */
    public void navigateNext(){


            if(preferences.getId().length() > 0){

            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Example: an 8-character id clears all preferences and opens LoginActivity.
                    if (preferences.getId().length() < 10) {
                        Intent i = new Intent(Splash.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        preferences.clearPreferences();
                        startActivity(i);
                        finish();
                    }else{


                        // Fingerprint already enabled goes straight to FingerPrintTouchActivity
                        // and skips the session-age check.
                        if (preferences.isFingerprint()){

                            Intent i = new Intent(Splash.this, FingerPrintTouchActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);

                            finish();

                        }else{

                            // fingerprint can be offered only with hardware, permission, enrolled prints and a secure lock screen
                            boolean fingerprintReady = false;
                            // Below API 23 fingerprintReady stays false, and the lock-or-main
                            // route is taken.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                KeyguardManager keyguardManager = null;
                                FingerprintManager fingerprintManager = null;
                                try {
                                    keyguardManager = (KeyguardManager) Splash.this.getSystemService(Context.KEYGUARD_SERVICE);
                                    fingerprintManager = (FingerprintManager) Splash.this.getSystemService(Context.FINGERPRINT_SERVICE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A null manager counts as passing each check, so a failed service
                                // lookup still lets the prompt be offered once permission is
                                // granted.
                                if (fingerprintManager == null || fingerprintManager.isHardwareDetected()) {
                                    // Requesting permission leaves fingerprintReady false, so
                                    // routing goes on at once to lock or main without waiting for
                                    // the answer.
                                    if (ContextCompat.checkSelfPermission(Splash.this, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(Splash.this,
                                                new String[]{"android.permission.USE_FINGERPRINT"}, FingerprintAuthCallback.PERMISSION_REQUEST_CODE);
                                    } else if ((fingerprintManager == null || fingerprintManager.hasEnrolledFingerprints())
                                            && (keyguardManager == null || keyguardManager.isKeyguardSecure())) {
                                        fingerprintReady = true;
                                    }
                                }
                            }

                            // Only when every check passed does the session-age logic decide
                            // whether to offer fingerprint.
                            if (fingerprintReady) {
                                routeBySessionAge();

                            }else{
                                if (preferences.getPassCode().length() > 0){
                                    Intent i = new Intent(Splash.this, LockActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(i);
                                    finish();
                                }else{

                                    Intent i = new Intent(Splash.this, MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    i.putExtra("slide", true);
                                    i.putExtra("acctype", preferences.getAccType());


                                    startActivity(i);
                                    finish();
                                }

                            }



                        }

                    }
                }

            }, 50);


    }

    /**
     * Fetches a push token, stores it and sends it. Without one, "unknown" is sent instead: the
     * request's response is what starts routing.
     */
    private void fetchAndSaveGcmToken() {
        try {

            FirebaseInstanceId.getInstance().getInstanceId();
            // Both listeners are bound to this activity, so the Tasks API drops them if it stops
            // first. Then neither runs, and no token request is sent.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {

                    String token = ((InstanceIdResult) result).getToken();
                    // Stored before sending, so later starts resend this token instead of fetching
                    // a new one.
                    preferences.setGcmRegId(token);
                    saveGcmToken(preferences.getGcmRegId());

                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    saveGcmToken("unknown");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            saveGcmToken("unknown");
        }
    }

    /**
     * POSTs the token together with the stored id, and routes from either callback, so startup
     * continues whether the server answers or the request fails.
     */
    private void saveGcmToken(final String token) {


        // A new request queue is built on each call.
        requestQueue = Volley.newRequestQueue(getApplicationContext());


        fallbackPreferences = new AppPreferences(getApplicationContext());




        String shUrl = AppUtils.waterMelonConfig + "savegcm";

        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST,
                shUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {



                        // An id longer than five characters starts SplashLoadTask with it. Shorter
                        // ids go to navigateNext, which sends anything under ten characters to
                        // login; for example, a 3-character id reaches login with cleared
                        // preferences.
                        if(fallbackPreferences.getId().length() > 5){
                            tokenTask = new SplashLoadTask(Splash.this, Splash.this);
                            tokenTask.execute(new String[]{fallbackPreferences.getId()});

                        }else{
                            navigateNext();
                        }

                        // Parsing runs after routing has started, so a malformed body is only
                        // logged and does not stop navigation.
                        try {
                            JSONObject ResponseObjet = new JSONObject(response);

                            // A published update is kept for the version check of the next start.
                            JSONObject update = ResponseObjet.optJSONObject("update");
                            if (update != null) {
                                // optInt stores 0 for a missing code, and optString stores an
                                // empty string for missing details.
                                fallbackPreferences.setOnlineCode(update.optInt("code"));
                                fallbackPreferences.setOnlineVersionDetails(update.optString("details"));
                            }
                            // getString throws when this field is missing, which lands in the
                            // catch after any update values are already stored.
                            String code =ResponseObjet.getString(APP._instance.adfad()[34]);
                            if (code.contentEquals("1")) {

                              String details = APP._instance.adfadfepoou()[1];

                            } else {
                                String details = APP._instance.adfadfepoou()[1];

                            }

                        }catch(JSONException j){

                            j.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {




                            // Same routing as the success path, so a network failure does not
                            // block startup.
                            if(fallbackPreferences.getId().length() > 5){
                                tokenTask = new SplashLoadTask(Splash.this, Splash.this);
                                tokenTask.execute(new String[]{fallbackPreferences.getId()});

                            }else{
                                navigateNext();
                            }




                    }

                }


        ){
            @Override
            protected Map<String,String> getParams() {
                // gcm_key carries the token. The second key comes from APP's adfad table and holds
                // the stored id, or unknown when the id is empty.
                Map<String,String> params = new HashMap<String, String>();
                params.put("gcm_key", token);
                params.put(APP._instance.adfad()[2], (fallbackPreferences.getId().length() > 0) ? fallbackPreferences.getId() : "unknown");
                return params;
            }

        };

        requestQueue.add(jsObjRequest);



    }







}
