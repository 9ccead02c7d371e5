/*
 * Screen where the user types a PIN, shown masked, to request an account balance by SMS. Clicking
 * Send checks SMS permission through RegisterSmsActivity and checks that the PIN is not blank. It
 * then builds a confirmation dialog whose Send button is handled by SendSmsConfirmListener, and
 * balanceRequestMessage supplies the message body from the current PIN text. The register button
 * opens RegisterSmsActivity. The lifecycle callbacks keep the static screenVisible flag current,
 * and the dialog is shown only while that flag is true.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.apache.commons.lang3.StringUtils;
import org.valvilia.go.R;

public class SMSActivity extends AppCompatActivity {



    /**
     * Static, so one flag is shared by every instance of this screen. onStart and onResume set it
     * true, and onPause and onStop set it false. A Send click that arrives while it is false
     * builds the dialog but never shows it.
     */
    static boolean screenVisible;


    private Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;


    public EditText pinEdit;
    public ImageButton sendButton;
    public ImageButton registerSmsButton;


    public SMSActivity() {
        getSupportFragmentManager();
    }

    // Body of the balance request SMS: the "bal" command followed by the PIN
    static String balanceRequestMessage(SMSActivity activity) {
        // Reads the PIN field at call time, so it reflects whatever is typed at that moment;
        // onCreate must have run so that pinEdit is set. There is no trimming or blank check here,
        // and the Send handler checks for blankness before the dialog exists. Example: PIN 1234
        // gives the body "bal 1234".
        return "bal " + activity.pinEdit.getText().toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);


        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_USE_LOGO
                | android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_HOME_AS_UP
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("SMS");


        getSupportActionBar().setLogo(R.drawable.ic_logo);




        collapsingToolbar = findViewById(R.id.collapsing_container);
        collapsingToolbar.setTitle(" ");



        pinEdit   = findViewById(R.id.sms_pin);

        //change font
        pinEdit.setTypeface(Typeface.DEFAULT);
        // The transformation masks each typed character. Setting the default typeface first keeps
        // the field in the normal font.
        pinEdit.setTransformationMethod(new PasswordTransformationMethod());




        sendButton = findViewById(R.id.sms_button);
        registerSmsButton = findViewById(R.id.register_sms_button);

        //hide keyboard on enter
        pinEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The key action is not checked, so both the down and the up event of Enter hide
                // the keyboard. Returning false leaves the event unconsumed, and the field still
                // gets its default key handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(pinEdit .getWindowToken(), 0);
                }

                return false;
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The permission check runs again on every click, so a permission granted after
                // the screen opened is picked up.
                final boolean smsAutorized = RegisterSmsActivity.checkSmsPermission(SMSActivity.this,SMSActivity.this);

                // A blank PIN and a missing permission both fall to the else branch and show the
                // same PIN toast.
                if(!StringUtils.isBlank(pinEdit.getText().toString())&&smsAutorized){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SMSActivity.this);
                    dialog.setTitle("Send SMS Balance Request ").setIcon(R.drawable.ic_logo).setMessage("This will send an SMS to Contoso requesting for your Contoso Account Balance. To continue press OK.")
                            .setPositiveButton("Send", new SendSmsConfirmListener(SMSActivity.this))
                            .setNegativeButton("Cancel", null);

                    dialog.setCancelable(true);
                    // The dialog is built either way but only appears while screenVisible is true.
                    if(screenVisible)
                        dialog.show();

                }else{
                    Toast.makeText(SMSActivity.this, "Please fill in your PIN." , Toast.LENGTH_SHORT).show();
                }



            }
        });


        registerSmsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent register = new Intent(SMSActivity.this,RegisterSmsActivity.class);
                startActivity(register);

            }
        });



        final boolean smsAutorized = RegisterSmsActivity.checkSmsPermission(this,this);

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes this screen instead of starting a parent activity.
            finish();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {

        super.onPause();
        screenVisible = false;
    }

    @Override
    protected void onResume()
    {

        // The flag is raised before super.onResume, so it is already true during the rest of the
        // resume.
        screenVisible = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        screenVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        screenVisible = false;
    }



}
