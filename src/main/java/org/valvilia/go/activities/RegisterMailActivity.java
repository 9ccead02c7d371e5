/*
 * Collects name, member number, phone and e-mail, refuses any blank one, confirms them in a dialog
 * and posts them with the member's identity. onCreate fills the form and the identity fields
 * either from the intent extras or from AppPreferences, depending on whether mode is
 * "registration". The Submit button packs the values into a RegisterMailHolder for the confirm
 * dialog's listeners. submitRegistration runs RegisterEmailTask, disables the button while it
 * runs, and turns the reply into a success dialog that finishes the screen, a refusal dialog or a
 * retry dialog. The static isActive flag, kept by onResume and onPause, stops dialogs and toasts
 * from being shown while the screen is paused.
 */
package org.valvilia.go.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.RegisterEmailTask;
import org.valvilia.go.util.AppPreferences;

/**
 * Contact registration: a member registers the phone and e-mail that login codes are sent to. The
 * form is prefilled from the extras (member number under adfad()[2]) or from the stored profile;
 * submitting asks for confirmation, then sends reg_email through RegisterEmailTask.
 */
public class RegisterMailActivity extends AppCompatActivity {

    EditText nameInput;
    EditText nssfNumberInput;
    EditText phoneInput;
    EditText emailInput;
    Button submitButton;
    ProgressBar progressBar;

    /** The mode extra (adfad()[38]): "registration" when opened after a new registration. */
    String mode;

    /** The member's identity sent with the contacts: date of birth, father's and mother's surname. */
    String dateOfBirth, father, mother;

    /** True while the screen is in the foreground; dialogs are only shown then. */
    static boolean isActive = false;

    /**
     * The values of one confirm dialog, read by ForwardClickListener when its button is pressed.
     */
    static class RegisterMailHolder {
        RegisterMailActivity owner;
        String name;
        String nssfNumber;
        String phone;
        String email;
        Context context;
        Activity activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mail);

        nameInput = findViewById(R.id.register_mail_name);
        nssfNumberInput = findViewById(R.id.register_mail_nssf_number);
        phoneInput = findViewById(R.id.register_mail_phone);
        emailInput = findViewById(R.id.register_mail_email);
        submitButton = findViewById(R.id.register_mail_submit);
        progressBar = findViewById(R.id.register_mail_progress);
        // Hidden until a request is under way; onPreExecute shows it and onPostExecute hides it
        // again.
        progressBar.setVisibility(View.GONE);

        AppPreferences prefs = new AppPreferences(this);
        Bundle extras = getIntent().getExtras();
        // Both extras are read null-safe, so an intent without extras gives a null number and a
        // null mode.
        String nssfNumber = extras != null ? extras.getString(APP._instance.adfad()[2]) : null;
        mode = extras != null ? extras.getString(APP._instance.adfad()[38]) : null;

        // The extras win; without them the stored profile is used. The stored name defaults to
        // "Guest account", which is not a name to prefill.
        nssfNumberInput.setText(StringUtils.isNotBlank(nssfNumber) ? nssfNumber : prefs.getId());
        // A new registration (RegisterMeActivity, NINUpdateActivity) hands on the identity of the
        // person registered; else it is the stored member's, and so are the name and phone.
        boolean registration = "registration".equals(mode);
        // extras is dereferenced only when registration is true, which needs a non-null mode and
        // so non-null extras.
        dateOfBirth = registration ? extras.getString(APP._instance.adfad()[22]) : prefs.getConfigString22();
        father = registration ? extras.getString("father") : prefs.getFather();
        mother = registration ? extras.getString("mother") : prefs.getMother();
        // Without a stored profile (opened from a failed login) the settings hold only their
        // "unknown" defaults, which are no identity to send: the member number names the member.
        if (!registration && !prefs.isUserRegistered()) {
            // Cleared here so that submitRegistration sends them as empty strings.
            dateOfBirth = father = mother = null;
        }
        if (!registration && !"Guest account".equals(prefs.getUserName())) {
            nameInput.setText(prefs.getUserName());
        }
        if (!registration) {
            phoneInput.setText(prefs.getUserPhone());
        }

        // Follows the same mode test: a new registration reads "Register", any other mode, null
        // included, reads "Update".
        setTitle("registration".equals(mode) ? "Register your contacts" : "Update your contacts");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh holder per press, so each dialog keeps the values typed at that moment
                // even if the fields change afterwards.
                RegisterMailHolder holder = new RegisterMailHolder();
                holder.owner = RegisterMailActivity.this;
                holder.name = nameInput.getText().toString().trim();
                holder.nssfNumber = nssfNumberInput.getText().toString().trim();
                holder.phone = phoneInput.getText().toString().trim();
                holder.email = emailInput.getText().toString().trim();
                holder.context = RegisterMailActivity.this;
                holder.activity = RegisterMailActivity.this;

                // The values are trimmed first, so a field of spaces only counts as blank and
                // stops the submit with a toast.
                if (StringUtils.isAnyBlank(holder.name, holder.nssfNumber, holder.phone, holder.email)) {
                    Toast.makeText(RegisterMailActivity.this, "Please fill in all the fields...", Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMailActivity.this);
                builder.setTitle("Confirm your contacts").setIcon(R.mipmap.ic_launcher);
                // Submit passes the holder to ForwardClickListener and Cancel to
                // NoOpClickListener; nothing is sent before Submit is pressed.
                builder.setMessage("Login codes will be sent to:\nPhone: " + holder.phone + "\nE-mail: " + holder.email)
                        .setPositiveButton("Submit", new ForwardClickListener(holder))
                        .setNegativeButton("Cancel", new NoOpClickListener(holder));
                // While the screen is paused the dialog is not shown and the press has no effect.
                if (isActive) {
                    builder.show();
                }
            }
        });
    }

    /**
     * Sends reg_email. RegisterEmailTask posts its six values under the keys that the rest of the
     * app gives to member id, e-mail (ADDRESS3), phone, date of birth, father's and mother's
     * surname (adfad()[2], [16], [21], [22], [23], [24]), so they are sent in that order.
     */
    void submitRegistration(final String name, final String nssfNumber, final String phone,
                            final String email, final Context context, final Activity activity) {
        // Kept for the reply's dialogs: "OK" on a refusal and "Try again" on a failure.
        final RegisterMailHolder holder = new RegisterMailHolder();
        // The holder copies the parameters, not the fields on screen, so a retry resends what was
        // submitted.
        holder.owner = this;
        holder.name = name;
        holder.nssfNumber = nssfNumber;
        holder.phone = phone;
        holder.email = email;
        holder.context = context;
        holder.activity = activity;

        RegisterEmailTask task = new RegisterEmailTask() {
            @Override
            protected void onPreExecute() {
                // The button stays disabled while the request runs, which keeps a second press
                // from starting a parallel request; onPostExecute enables it again in every
                // branch.
                progressBar.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
            }

            @Override
            protected void onPostExecute(Object o) {
                String response = (String) o;
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);

                // The task's result is the reply body, or "error" in any case when the request
                // failed; only a body is parsed.
                if (!response.equalsIgnoreCase("error")) {
                    try {
                        // A body that is not a JSON object throws and ends in the catch's toast.
                        JSONObject json = new JSONObject(response);
                        // Success needs status 200 under adfad()[34] and "response" reading
                        // "success" in any case.
                        if (json.optInt(APP._instance.adfad()[34]) == 200
                                && json.optString("response").trim().equalsIgnoreCase("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Contacts registered").setIcon(R.mipmap.ic_launcher);
                            builder.setMessage("Your contacts have been registered. Login codes will be sent to " + phone + " and " + email + ".")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    });
                            // Not cancelable, so the dialog leaves only through OK, which finishes
                            // the activity passed in.
                            builder.setCancelable(false);
                            if (isActive) {
                                builder.show();
                            }
                        } else {
                            // The server's message: data.message when there is one, else
                            // "response".
                            JSONObject data = json.optJSONObject("data");
                            // Example: {"data":{"message":"Phone in use"},"response":"failed"}
                            // shows "Phone in use"; with no data object or no message key it shows
                            // "failed".
                            String message = data != null && data.has("message")
                                    ? data.optString("message") : json.optString("response");
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Contacts not registered").setIcon(R.mipmap.ic_launcher);
                            // OK hands the holder to RegisterMailDialogListener; the form keeps
                            // its typed values.
                            builder.setMessage(message).setPositiveButton("OK", new RegisterMailDialogListener(holder));
                            if (isActive) {
                                builder.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.toString();
                        if (isActive) {
                            // The toast is skipped while the screen is paused, as the dialogs are.
                            Toast.makeText(context, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // "Try again" sends the same values once more.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Failed, check your internet connection")
                            .setPositiveButton("Try again", new ForwardClickListener(holder))
                            .setNegativeButton("Cancel", new NoOpClickListener(holder));
                    if (isActive) {
                        builder.show();
                    }
                }
            }
        };
        // defaultString turns a null identity, such as the one cleared in onCreate, into an empty
        // string; the name is checked in onClick but is not among the six values posted.
        task.execute(new String[]{nssfNumber, email, phone, StringUtils.defaultString(dateOfBirth),
                StringUtils.defaultString(father), StringUtils.defaultString(mother)});
    }

    @Override
    protected void onResume() {
        // isActive is static, so it tracks whichever instance was last resumed or paused; it is
        // set before super.onResume and cleared after super.onPause.
        isActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }
}
