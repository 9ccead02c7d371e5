/*
 * Screen for asking NSSF for a balance PIN by SMS. The user supplies an NSSF number, prefilled
 * from preferences, and a date chosen in a calendar picker. The send button opens a confirmation
 * dialog whose OK handler, PinRequestConfirmListener, reads these two fields and sends the text.
 * Sending needs the SEND_SMS permission, which is checked when the screen opens and again on each
 * send press. The static isActive flag is set between start or resume and pause or stop, and the
 * dialog is shown only while it is set.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.valvilia.go.R;
import org.valvilia.go.util.AppPreferences;

public class RegisterSmsActivity extends AppCompatActivity {

	/**
	 * These hold the date parts: before a pick they hold today's values with a zero-based month,
	 * and after a pick the month is one-based.
	 */
	private int day;
	private int month;
	private int year;

    public Button sendButton;
    public EditText nssfNumberInput;
    public TextView dateText;

	private Toolbar toolbar;
	CollapsingToolbarLayout collapsingToolbar;

	/**
	 * Because the field is static, every instance of this activity shares it; it is true from
	 * onStart or onResume until onPause or onStop.
	 */
	static boolean isActive=false;

	public RegisterSmsActivity() {
		getSupportFragmentManager();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_sms);
		
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Register SMS");
		getSupportActionBar().setLogo(R.drawable.ic_logo);

		collapsingToolbar = findViewById(R.id.collapsing_container);
		collapsingToolbar.setTitle(" ");

        sendButton = findViewById(R.id.send_register_sms_request);
        nssfNumberInput = findViewById(R.id.register_sms_nssf_number);
        dateText = findViewById(R.id.register_sms_date_text);

		AppPreferences prefs=new AppPreferences(this);

        nssfNumberInput.setText(prefs.getId());

        sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The permission check runs before validation on every press, so a missing
				// permission can bring up a request or a rationale dialog even when the fields are
				// blank.
				final boolean hasPerm=checkSmsPermission(RegisterSmsActivity.this, RegisterSmsActivity.this);

				// isBlank treats null, empty and whitespace-only text as missing, so a field
				// holding "   " fails validation.
				final Boolean invalidNssfNumber=StringUtils.isBlank(nssfNumberInput.getText().toString());
				final Boolean invalidDate=StringUtils.isBlank(dateText.getText().toString());

				// A missing permission also fails validation and ends in the same
				// fill-in-all-fields toast.
				final Boolean validatePassed= (!(invalidNssfNumber || invalidDate)) && hasPerm;

				if(validatePassed){
					AlertDialog.Builder alert=new AlertDialog.Builder(RegisterSmsActivity.this);

					alert
							.setTitle("Send SMS PIN Request ").setIcon(R.drawable.ic_logo)
							.setMessage("This will send an SMS to NSSF requesting for a PIN to access your balance. Airtime charges may apply. To continue press OK.")
							.setPositiveButton("OK", new PinRequestConfirmListener(RegisterSmsActivity.this))
			                .setNegativeButton("Cancel", null);

		        	alert.setCancelable(true);

					// When the activity is inactive the dialog is built but not shown, so no
					// dialog appears over a paused or stopped activity.
					if(isActive){
						alert.show();
					}
				}
				else{
					Toast.makeText(RegisterSmsActivity.this, "Please fill in all the fields...", Toast.LENGTH_SHORT).show();
				}
			}
		});

        // Checking here asks for SEND_SMS as soon as the screen opens, before any send press.
        checkSmsPermission(RegisterSmsActivity.this, RegisterSmsActivity.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_plain, menu);
		return true;
	}

    //navigate
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	
	@Override
    public void onPause() {
        super.onPause(); 
        isActive=false;
    }
    
    @Override
    protected void onResume() {
       isActive=true;
        super.onResume();
    }
	
	//lifecycle
	@Override
	public void onStart() {
		super.onStart();
		isActive=true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isActive=false; 
	}

    //date picker

	public void showDatePickerDialog(View v) {
		// Today's date seeds both the stored fields and the picker's preselected date.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		final CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment();
		datePicker.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
				int curDay = day;
				int curMonth = month;
				int curYear = RegisterSmsActivity.this.year;
				day = dayOfMonth;
				// The picker's month is zero-based like Calendar.MONTH, so 1 is added; picking the
				// 5th of March gives monthOfYear 2 and the text "5/3/" followed by the year, in
				// day/month/year order.
				month = monthOfYear + 1;
				RegisterSmsActivity.this.year = year;

				// The text is written through a fresh lookup of the same view that dateText holds,
				// which is the field the send button checks.
				EditText date = findViewById(R.id.register_sms_date_text);
				date.setText(day + "/" + month + "/" + RegisterSmsActivity.this.year);
			}
		});

		// 1 is Calendar.SUNDAY, so the picker's weeks start on Sunday.
		datePicker.setFirstDayOfWeek(1);
		datePicker.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		datePicker.setDoneText("Done");
		datePicker.setCancelText("Cancel");
		datePicker.setThemeLight();

		datePicker.show(getSupportFragmentManager(), "tag_date_picker_frag");
	}

    public static boolean checkSmsPermission( final Context context, final Activity activity ) {
        final String permission = Manifest.permission.SEND_SMS;
        final int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        // Returns true only when SEND_SMS is already granted. Otherwise it returns false at once,
        // after either showing a rationale dialog whose OKAY button only closes it, or starting a
        // system permission request with request code 105, so a grant counts only on a later call.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please allow NSSF GO to send SMS by enabling permissions in settings.")
                        .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[]{ permission }, 105);
            }
            return false;
        }
    }
}
