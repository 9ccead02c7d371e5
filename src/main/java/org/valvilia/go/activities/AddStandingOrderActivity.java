/*
 * Runs a standing-order form on two background requests. onCreate binds the views, reads the
 * member id from AppPreferences and starts reload, whose task fills the frequency spinner from the
 * reply. Submitting passes the trimmed field values and the selected frequency to a second task;
 * on an accepted reply that task opens OTPActivity and finishes the form. Both tasks are inner
 * classes that share the activity's progressBar and submitButton. Each task builds its own dialogs
 * from listeners that are handed the task itself.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.FrequencyTypesTask;
import org.valvilia.go.asynchtasks.StandingOrderTask;
import org.valvilia.go.util.AppPreferences;

/**
 * The form of a new standing order: the amount, how often it is paid (the fund's frequency types),
 * the start and end dates and the mobile money number or bank account that pays it. The server
 * keeps the order pending and sends the member a code; the OTP keypad confirms it.
 */
public class AddStandingOrderActivity extends AppCompatActivity {
    /**
     * Bound once in onCreate. The inner tasks read these fields when they complete, so they must
     * be set before reload runs.
     */
    EditText accountEdit, fromEdit, toEdit, bankEdit;
    Spinner frequencySpinner;
    Button submitButton;
    ProgressBar progressBar;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_standing_order);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("New standing order");
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

        accountEdit = findViewById(R.id.account_edt);
        frequencySpinner = findViewById(R.id.frequency_spinner);
        fromEdit = findViewById(R.id.from_edt);
        toEdit = findViewById(R.id.to_edt);
        bankEdit = findViewById(R.id.bank_edt);
        progressBar = findViewById(R.id.progress);
        submitButton = findViewById(R.id.submit_btn);
        // Read once here and captured by the click listener, so every submit from this form uses
        // this id.
        final String memberId = new AppPreferences(this).getId();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a missing selection into the text "null". Every text field
                // is trimmed, so "  12 " is sent as "12".
                submitStandingOrder(memberId, accountEdit.getText().toString().trim(), String.valueOf(frequencySpinner.getSelectedItem()),
                        fromEdit.getText().toString().trim(), toEdit.getText().toString().trim(), bankEdit.getText().toString().trim());
            }
        });
        // Started last, after every view is bound, because the task's onPreExecute and
        // onPostExecute use progressBar, submitButton and frequencySpinner.
        reload(memberId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the frequency choices for the member. */
    public void reload(String id) {
        // The id is kept on the task object for its dialogs and is also passed as the single
        // execute argument.
        new StandingOrderHost(id).execute(new String[]{id});
    }

    /** Sends the order; the reply's reference goes to the OTP keypad. */
    public void submitStandingOrder(String id, String account, String frequency, String from, String to, String bank) {
        // Arguments go to execute in the order id, account, frequency, from, to, bank, the same
        // order the constructor takes them.
        new AddStandingOrderHost(id, account, frequency, from, to, bank)
                .execute(new String[]{id, account, frequency, from, to, bank});
    }

    /** The frequency request of reload; its dialogs load again or leave the form as it is. */
    class StandingOrderHost extends FrequencyTypesTask {
        /**
         * Explicit outer reference, used where a Context is needed: the dialog builder and the
         * spinner adapter.
         */
        final AddStandingOrderActivity activity = AddStandingOrderActivity.this;
        final String id;

        StandingOrderHost(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            // Submit is disabled while frequencies load. Only a non-empty frequency list in
            // onPostExecute enables it again, so after a failure or an empty list the form cannot
            // be sent.
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Object output) {
            // The task's output is expected to be a String: the reply body, or "error" in any case
            // when the request failed.
            String result = (String) output;
            progressBar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Standing order").setIcon(R.mipmap.ic_launcher);
            // A connection failure gets its own dialog and listeners, separate from the dialog for
            // a bad or empty reply further down.
            if (result.equalsIgnoreCase("error")) {
                builder.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new AddStandingOrderRetryListener(this))
                        .setNegativeButton("Cancel", new AddStandingOrderCancelListener(this));
                builder.show();
                return;
            }
            // Default text, kept when the reply is not JSON or is JSON with no "response" field.
            String message = "External application is down, try again later!";
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray frequencies = jsonObject.optJSONArray("frequency");
                // Example: {"frequency":["Weekly","Monthly"]} gives a two-row spinner and enables
                // submit. {"frequency":[]} or a missing key falls through to the message dialog.
                if (frequencies != null && frequencies.length() > 0) {
                    ArrayList<String> items = new ArrayList<>();
                    for (int i = 0; i < frequencies.length(); i++) {
                        // optString gives the text form of a non-string entry, so a number entry 7
                        // becomes "7".
                        items.add(frequencies.optString(i));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.app_spinner_dropdown_item, items);
                    // The same layout serves the closed spinner and its drop-down rows.
                    adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                    frequencySpinner.setAdapter(adapter);
                    submitButton.setEnabled(true);
                    return;
                }
                // Example: {"response":"No fund found"} shows "No fund found", while a JSON reply
                // without "response" keeps the default text.
                message = jsonObject.optString("response", message);
            } catch (JSONException e) {
                e.toString();
            }
            builder.setMessage(message)
                    .setPositiveButton("Try again", new AddStandingOrderConfirmListener(this))
                    .setNegativeButton("Cancel", new CancelStandingOrderListener(this));
            builder.show();
        }
    }

    /** The request of submitStandingOrder; its dialogs send the same six values again or close. */
    class AddStandingOrderHost extends StandingOrderTask {
        final AddStandingOrderActivity activity = AddStandingOrderActivity.this;
        final String id, account, frequency, from, to, bank;

        AddStandingOrderHost(String id, String account, String frequency, String from, String to, String bank) {
            this.id = id;
            this.account = account;
            this.frequency = frequency;
            this.from = from;
            this.to = to;
            this.bank = bank;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Submit stays disabled while the order is in flight, so the same values cannot be
            // sent twice at once.
            submitButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;
            progressBar.setVisibility(View.GONE);
            // Re-enabled before any branch, so the form can be sent again after a failure or a
            // refusal.
            submitButton.setEnabled(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Standing order").setIcon(R.mipmap.ic_launcher);
            if (result.equalsIgnoreCase("error")) {
                builder.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new AddStandingOrderSubmitListener(this))
                        .setNegativeButton("Close", new AddStandingOrderCloseListener(this));
                builder.show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString gives "" when "response" is absent, so such a reply shows an empty
                // message in the dialog below.
                String response = jsonObject.optString("response");
                // Accepted: the order waits for the code sent to the member.
                if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && response.trim().equalsIgnoreCase("success")) {
                    // The extra keyed by adfad()[38] carries "new_order" and the extra keyed by
                    // adfad()[35] copies that field from the reply. "msg" carries the reply's
                    // "data" text to OTPActivity.
                    Intent intent = new Intent(activity, OTPActivity.class);
                    intent.putExtra(APP._instance.adfad()[38], "new_order");
                    intent.putExtra(APP._instance.adfad()[35], jsonObject.optString(APP._instance.adfad()[35]));
                    intent.putExtra("msg", jsonObject.optString("data"));
                    startActivity(intent);
                    // finish() removes the form from the back stack, so leaving the OTP screen
                    // does not return to it.
                    finish();
                    return;
                }
                // Any other parsed reply shows the server's response text with a retry, for
                // example status 200 with "response":"failed", or a different status.
                builder.setMessage(response)
                        .setPositiveButton("Try again", new AddStandingOrderSubmitListener2(this))
                        .setNegativeButton("Close", new AddStandingOrderCloseListener(this));
                builder.show();
            } catch (JSONException e) {
                e.toString();
                // A reply that is not JSON gets only a toast, with no retry dialog.
                Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
