/*
 * Contact screen offering a website button, an email button and a floating action button that
 * toggles five contact rows. The expanded flag is shared by the fab click handler and
 * showFabOptions. onCreate calls showFabOptions, so the rows start visible, and each fab tap then
 * closes or reopens them. The static isActive flag is true between onStart and onStop and gates
 * the email dialog, so the dialog is shown only while an instance is started.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.util.AppPreferences;

public class ContactActivity extends AppCompatActivity
{
	public Button mailStatementButton;

	Toolbar toolbar;

	private FloatingActionButton fab;

	TextView titleText;
	
	/**
	 * True while the five rows and the fab frame are shown; only the fab handler and
	 * showFabOptions change it.
	 */
	private boolean expanded = false;
	private LinearLayout emailLayout;
	private LinearLayout callLayout;
	private LinearLayout facebookLayout;
	private LinearLayout whatsappLayout;
	private LinearLayout twitterLayout;
	private ImageButton emailButton;
	FrameLayout fabFrame;
	/**
	 * Static and package-visible, so it reflects whichever instance of this class last ran onStart
	 * or onStop, not a particular one.
	 */
	static boolean isActive;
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		if(MainActivity.instance !=null)
		{
			if(APP._instance.mFirebaseAnalytics!=null)
			{
				APP._instance.mFirebaseAnalytics.setCurrentScreen(this, "ContactActivity", "VIEW");
			}
		}
		
		toolbar = findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mailStatementButton = findViewById(R.id.mail_statement_website);
		emailButton = findViewById(R.id.email_btn);
		
		mailStatementButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent wsIntent = new Intent(ContactActivity.this, WebActivity.class);
					wsIntent.putExtra("url", "http://www.civicfund.example");
					startActivity(wsIntent);
				}
			});
		fab = findViewById(R.id.fabSetting);
		titleText = findViewById(R.id.main_textview_title);
		emailLayout = findViewById(R.id.layoutFabEmail);
		callLayout = findViewById(R.id.layoutFabCall);
		facebookLayout = findViewById(R.id.layoutFabFacebook);
		whatsappLayout = findViewById(R.id.layoutFabWhatsapp);
		twitterLayout = findViewById(R.id.layoutFabTwitter);
		
		fabFrame = findViewById(R.id.fabFrame2);

		fab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing sets the rows INVISIBLE, which keeps their layout space, but hides
					// the frame with GONE and restores the call icon. Opening is left to
					// showFabOptions.
					if (expanded) {
						// Close the options menu
						titleText.setText("");
						emailLayout.setVisibility(View.INVISIBLE);
						callLayout.setVisibility(View.INVISIBLE);
						facebookLayout.setVisibility(View.INVISIBLE);
						whatsappLayout.setVisibility(View.INVISIBLE);
						twitterLayout.setVisibility(View.INVISIBLE);
						fab.setImageResource(R.drawable.call_64);
						fabFrame.setVisibility(View.GONE);
						expanded = false;
					} else  {
						showFabOptions();
					}
				}
			});
		

		emailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id_Var = "...";
					String name_Var = "...";
					String mobile = "...";

					AppPreferences appPrefs = new AppPreferences(ContactActivity.this);

					// Stored user details replace the placeholder values only when the saved id is
					// longer than 4 characters; shorter ids send the placeholders.
					if (appPrefs.getId().length() > 4) {
						id_Var = appPrefs.getId();
						name_Var = appPrefs.getUserName();
						mobile = appPrefs.getUserPhone();
					}
					String recipient = "customerservice@civicfund.example";
					// The listener becomes the dialog's positive action and receives this activity
					// twice, as context and as a separate argument; Cancel has no listener and
					// only dismisses.
					ContactEmailListener sendMail = new ContactEmailListener(ContactActivity.this,name_Var, id_Var,
																				mobile,recipient, ContactActivity.this );
					AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);

					builder.setTitle("Send email").setIcon(R.mipmap.ic_launcher).setMessage("To contact Civic Fund for help")
						.setPositiveButton("Send Email", sendMail)
						.setNegativeButton("Cancel", null);

					builder.setCancelable(true);
					// The dialog is skipped when no instance of this class is between onStart and
					// onStop.
					if (isActive)
					{

						builder.show();
					}
				}
			});

		
	
			// Opens the rows at start, so expanded is true and the first fab tap closes them.
			showFabOptions();
	    
			// Each row gets its own listener class constructed with this activity; for example,
			// the email row uses ContactLocatorListener and the whatsapp row
			// ContactGovernanceListener.
			callLayout.setOnClickListener(new ContactMainActivityListener(this));
			emailLayout.setOnClickListener(new ContactLocatorListener(this));
			facebookLayout.setOnClickListener(new ContactFacebookListener(this));
			whatsappLayout.setOnClickListener(new ContactGovernanceListener(this));
			twitterLayout.setOnClickListener(new ContactTwitterListener(this));

	}
	private void showFabOptions() {
		titleText.setText("Let's Chat!");
		fabFrame.setVisibility(View.VISIBLE);
		emailLayout.setVisibility(View.VISIBLE);
		callLayout.setVisibility(View.VISIBLE);
		facebookLayout.setVisibility(View.VISIBLE);
		whatsappLayout.setVisibility(View.VISIBLE);
		twitterLayout.setVisibility(View.VISIBLE);
		// The close icon set here pairs with the call icon set when collapsing, so the fab icon
		// matches the expanded state.
		fab.setImageResource(R.drawable.ic_close_white_24dp);
		expanded = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				this.finish();
				break;
			default:
				return super.onOptionsItemSelected(item);

		}
		return true;
	}
}
