/*
 * Runs one screen that lists the user's registered companies, searches a company registry by name,
 * and walks through registering and verifying a company. The screen switches between three modes
 * by showing and hiding layouts: list mode shows the cached list from AppPreferences and then
 * refreshes it with FetchRegisteredEmployersTask, search mode sends EmployerSearchTask, and
 * register mode follows a successful RegisterEmployerTask and later calls ConfirmEmployerTask.
 * Each request is an anonymous subclass of one of the small abstract inner classes at the end, and
 * its onPostExecute parses a JSON reply. A reply of "error" opens a retry dialog, and success
 * needs status 200 with "response" equal to "success". The displayed list companies, its backup
 * allCompanies, the mode string and the static instance are shared by every handler.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.EmployerListAdapter;
import org.valvilia.go.asynchtasks.ConfirmEmployerTask;
import org.valvilia.go.asynchtasks.EmployerSearchTask;
import org.valvilia.go.asynchtasks.FetchRegisteredEmployersTask;
import org.valvilia.go.asynchtasks.RegisterEmployerTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.classes.RecyclerPositionHelper;
import org.valvilia.go.util.AppPreferences;

@SuppressWarnings({"unchecked", "unused"})
public class EmployerList extends AppCompatActivity{
	// Mode names: index 0 is the company list, 1 is search and 2 is register. mode is compared
	// against these strings, and updateList writes the cache only while mode equals modes[0].
	public static String[] modes= {"companylist","search","register"};
	// Set in onCreate. The static confirmRegistration and the contact dialog's buttons reach this
	// activity only through this field, so they need onCreate to have run first.
	public static EmployerList instance;
	FetchRegisteredEmployersTask companyListTask;
	// companies is the list bound to the adapter and is often cleared and refilled in place.
	// allCompanies is a separate copy that filterCompanies and updateList rebuild from, so local
	// filtering does nothing until it is non-null.
	List<PriceItem> companies, allCompanies;
	private LinearLayoutManager layoutManager;
	public FirebaseAnalytics analytics;
	RegisterEmployerTask registerTask;
	ConfirmEmployerTask verifyTask;
	EmployerSearchTask searchTask;
	// The watcher attached to findEdit after a successful registration. It is kept so that a later
	// registration can remove it before adding its own.
	EmployerSearchWatcher codeWatcher;
	int screenWidth,screenHeight;
	int totalItemCount;
	// The register button appears once the list is scrolled within this many rows of its end. For
	// example, with 20 rows, 5 visible and the first visible at 13, the test is 20 - 5 = 15 <= 13
	// + 2 = 15, so the button shows.
	private int scrollThreshold = 2;
	int firstVisibleItem;
	FloatingActionButton addButton;
	FloatingActionButton closeButton;
	LinearLayout searchLayout;
	LinearLayout filterLayout;
	ProgressDialog progressDialog;
	EmployerListAdapter adapter;
	EditText searchEdit;
	EditText findEdit;
	TextView titleText;
	TextView statusText;
	TextView infoText;
    Button registerButton;
	// ursbNo is the id from AppPreferences.getId, and its length decides whether a load or search
	// uses it. infoMessage is the stored user name shown in infoText while in list mode.
	String infoMessage,ursbNo;
    // True between onStart/onResume and onPause/onStop. Several failure dialogs and the contact
    // dialog are only shown while it is true.
    static boolean isActive;
	ImageButton sortButton;
	RecyclerView recyclerView;
	Toolbar toolbar;
	SwipeRefreshLayout swipeRefresh;
	private RecyclerPositionHelper scrollHelper;
	RelativeLayout refreshLayout;
	private ProgressBar progressBar;
	private ProgressBar searchProgress;
	private AppBarLayout appBar;
	private boolean isTablet;
	// Set only after a successful registration reply.
	boolean verificationPending;
	int visibleItemCount;
	// Counts pulls handled by handleRefresh. Only the first pull increments it, so after one pull
	// it stays at 1.
	int reloadAttempts = 0;
	String mode = modes[0];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employerlist);

		// The screen is only reported to analytics while MainActivity has an instance and the
		// app's analytics object exists.
		if (MainActivity.instance != null && APP._instance.mFirebaseAnalytics != null) {
			APP._instance.mFirebaseAnalytics.setCurrentScreen(this, "RegisterCompany", "VIEW");
		}
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		isActive = true;
		// show back button
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//Load logo image
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
		//Initialize
		instance=this;
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);
		appBar = findViewById(R.id.my_appbar_container);
		searchEdit=findViewById(R.id.search_edit);
		findEdit=findViewById(R.id.find_edit);
		statusText=findViewById(R.id.data_status);
		sortButton=findViewById(R.id.sorting_btn);
		addButton=findViewById(R.id.fab);
		closeButton=findViewById(R.id.fab_close);
		filterLayout=findViewById(R.id.lin_filter);
		searchLayout=findViewById(R.id.lin_search);
		infoText=findViewById(R.id.info_txt);
		titleText=findViewById(R.id.title_txt);
        registerButton=findViewById(R.id.regBtn);
		recyclerView = findViewById(R.id.recycler_list);
		swipeRefresh = findViewById(R.id.swipeContainer);
		refreshLayout = findViewById(R.id.refresh_rel);
		searchProgress = findViewById(R.id.progress_search);
		progressBar =findViewById(R.id.progress);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				handleRefresh();
			}

		});
		// Configure the refreshing colors
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		//Layout manager
		layoutManager = new LinearLayoutManager(EmployerList.this);
		recyclerView.setLayoutManager(layoutManager);
		//Get screen dimens
		isTablet= getResources().getBoolean(R.bool.isTablet);
		// The display size in pixels picks the item spacing below.
		Display display = null;
		try {
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		// Either the tablet flag, or a screen wider than 720 and taller than 1280, gets spacing
		// 13. All others get 6. The comparisons are strict, so a 720x1280 phone gets 6 and a
		// 1080x1920 phone gets 13.
		if(isTablet){
			// Tablets
			SpacingDecoration itemDecoration = new SpacingDecoration(13);
			recyclerView.addItemDecoration(itemDecoration);
			int height = screenHeight / 2;
		}else if(screenWidth>720 && screenHeight>1280){
			// Large screen devices
			SpacingDecoration itemDecoration = new SpacingDecoration(13);
			recyclerView.addItemDecoration(itemDecoration);
			int height = screenHeight / 2;
		}else{// other devices
			SpacingDecoration itemDecoration = new SpacingDecoration(6);
			recyclerView.addItemDecoration(itemDecoration);
		}
		// Final because the add-button listener and the intent branch below both read and write
		// it.
		final AppPreferences prefs = new AppPreferences(EmployerList.this);
		ursbNo=prefs.getId();
		infoMessage =prefs.getUserName();
		registerButton.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		searchProgress.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		infoText.setText(infoMessage);
		// The list already in memory wins. Otherwise an id longer than three characters shows the
		// cached list and asks the web for a fresh one. With no usable id, only the close button
		// is offered.
		if(companies!=null && !companies.isEmpty()){
			progressBar.setVisibility(View.GONE);
			adapter = new EmployerListAdapter(EmployerList.this,companies);
			adapter.setOnItemClickListener(new BaseExpandableAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
				}

				@Override
				public void onItemLongClick(int position) {
				}

			});
			recyclerView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
		}else if(ursbNo.length()>3){
			ArrayList<PriceItem> items = new AppPreferences(EmployerList.this).getEmployerList();
			companies = new ArrayList<PriceItem>();
			if(items!= null) {
				companies.addAll(items);
			}
			// Process cached data
			if(companies!=null && !companies.isEmpty()){
				adapter = new EmployerListAdapter(EmployerList.this,companies);
				recyclerView.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
				//Backup data list|independent List
				allCompanies = new ArrayList<PriceItem>();
				allCompanies.addAll(companies);
				//load latest from web
				loadCompanies(ursbNo);
			}else{//load from web
				loadCompanies(ursbNo);
			}
		}else{
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
		}
		// The retry panel starts hidden in every branch. Tapping it re-reads the id from
		// preferences rather than using the field, then tries the load again.
		refreshLayout.setVisibility(View.GONE);
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String ursb=new AppPreferences(EmployerList.this).getId();
				if(ursb.length()>3) {
					loadCompanies(ursb);
				}else{
					progressBar.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					closeButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Every keystroke filters the loaded rows locally. An empty box passes "" to restore the
		// whole list. Nothing happens while allCompanies is null, that is, before any list has
		// loaded.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if( searchEdit.length() == 0){
					if( allCompanies != null) {
						//Show the full local list
						filterCompanies("");
					}
				}else{
					if( allCompanies != null) {
						//local search
						filterCompanies(searchEdit.getText().toString());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// In search mode this button submits the search. It hides the keyboard and needs more than
		// three characters, so "abcd" is searched and "abc" only shows a toast.
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = EmployerList.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if(findEdit.length() > 3){
					searchCompanies(ursbNo,findEdit.getText().toString());
				}else{
					Toast.makeText(EmployerList.this, "Text is too short!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Switches to search mode. It clears the list shared with the current adapter, hides the
		// list and filter views, and shows the search layout and close button. It also appends the
		// marker "901" to the discovered-items list in preferences, creating that list if it is
		// null.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( companies != null) {
					companies.clear();
				}
				mode=modes[1];
				appBar.setExpanded(true);
				progressBar.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				filterLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				addButton.hide();
				searchProgress.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				sortButton.setVisibility(View.VISIBLE);
				titleText.setText("REGISTER YOUR COMPANY");
				infoText.setText("To register with NSSF, Enter your company name to confirm your details as registered with URSB");
				ArrayList<String> itemsNew=prefs.getNewItemsDiscovered();
				if(itemsNew==null) {
					itemsNew=new ArrayList<String>();
				}
				itemsNew.add("901");
				prefs.setNewItemsDiscovered(itemsNew);
			}
		});
		// Leaves search or register mode and rebuilds list mode from the cache.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCompanyList();
			}
		});
		// The keyboard's search key runs the same length check and search as the search button.
		// The event is consumed only for IME_ACTION_SEARCH, so other actions keep their default
		// handling.
		findEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					View view = EmployerList.this.getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					if(findEdit.length() > 3){
						searchCompanies(ursbNo,findEdit.getText().toString());
					}else{
						Toast.makeText(EmployerList.this, "Text is too short!", Toast.LENGTH_SHORT).show();
					}
                    return true;
                }
                return false;
            }
        });
        registerButton.setVisibility(View.GONE);
		// Near the end of the list, and only while the close button is visible (search or register
		// mode), a button offering separate business registration is revealed. It is hidden again
		// as soon as either condition fails.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// A fresh position helper is created on every scroll event and supplies the item
				// count and the first visible row for the threshold test.
				scrollHelper = RecyclerPositionHelper.create(recyclerView);
				visibleItemCount = recyclerView.getChildCount();
				totalItemCount = scrollHelper.getItemCount();
				firstVisibleItem = scrollHelper.getFirstVisiblePosition();
				layoutManager.findFirstVisibleItemPosition();
				if ( ((totalItemCount - visibleItemCount) <= (firstVisibleItem + scrollThreshold)) && closeButton.getVisibility() == View.VISIBLE) {
                    registerButton.setVisibility(View.VISIBLE);
				} else {
					registerButton.setVisibility(View.GONE);
				}
			}
		});
		// Logs a select-content analytics event before opening the RegisterBusiness screen.
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_ID, "regBtn_employer");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "EmployerList");
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EmployerList_search");
				analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				startActivity(new Intent(EmployerList.this, RegisterBusiness.class));
			}
		});
		// Hides the close button that the start branches may have shown. The "create" branch below
		// makes it visible again.
		closeButton.hide();
		Intent i = getIntent();
		// An extra "type" equal to "create", in any case, opens directly in search mode with the
		// same view changes and "901" marker as the add button, except that companies is not
		// cleared.
		if(i!=null && i.getStringExtra("type")!=null && i.getStringExtra("type").equalsIgnoreCase("create")){
			mode=modes[1];
			appBar.setExpanded(true);
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			addButton.hide();
			searchProgress.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.VISIBLE);
			titleText.setText("REGISTER YOUR COMPANY");
			infoText.setText("To register with NSSF, Enter your company name to confirm your details as registered with URSB");
			ArrayList<String> itemsNew=prefs.getNewItemsDiscovered();
			if(itemsNew==null) {
				itemsNew=new ArrayList<String>();
			}
			itemsNew.add("901");
			prefs.setNewItemsDiscovered(itemsNew);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}
	// The register, verify and search tasks are cancelled here; the list task is cancelled in onStop.
	@Override
	public void onDestroy() {
		if(registerTask!=null){
			registerTask.cancel(true);
		}

		if(searchTask!=null){
			searchTask.cancel(true);
		}

		if(verifyTask!=null){
			verifyTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        // The toolbar's up arrow simply finishes this activity.
        if (id == android.R.id.home) {
			this.finish();
            return true;
        }
		return super.onOptionsItemSelected(item);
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
	@Override
	public void onStart(){
		super.onStart();
		isActive=true;
	}

	@Override
	public void onStop() {
		super.onStop();
		//cancel task
        isActive=false;
        if(companyListTask!=null && companyListTask.getStatus()== AsyncTask.Status.RUNNING){
            companyListTask.cancel(true);
        }
	}

	// Restores list-mode views and labels, then shows the cached list, or asks the web when the
	// cache is empty. Clearing searchEdit fires its text watcher, which filters with "" against
	// the previous allCompanies before the cache is read below.
	public void showCompanyList() {
        registerButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		filterLayout.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		addButton.show();
		closeButton.setVisibility(View.GONE);
		searchProgress.setVisibility(View.GONE);
		titleText.setText("MY COMPANIES");
		findEdit.setHint("Search by company name...");
		infoText.setText(infoMessage);
		searchEdit.setText("");
		View view = EmployerList.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// companies is replaced with a new list object here, so the adapter built next no longer
		// shares the list that earlier adapters held.
		ArrayList<PriceItem> items=new AppPreferences(EmployerList.this).getEmployerList();
		companies = new ArrayList<PriceItem>();
		if(items!= null) {
			companies.addAll(items);
		}
		// Process cached data
		if(companies!=null && !companies.isEmpty()){
			adapter = new EmployerListAdapter(EmployerList.this,companies);
			recyclerView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
			//Backup data list|independent List
			allCompanies = new ArrayList<PriceItem>();
			allCompanies.addAll(companies);
		}else{
			loadCompanies(ursbNo);
		}
	}

	// A single pull only shows a hint, stops the spinner, and schedules EmployerResetRunnable for
	// 10 seconds later. Every pull after that toasts "Reloading..." and schedules
	// EmployerRefreshTask for 2 seconds later.
	public void handleRefresh() {
		if(reloadAttempts<1){
			reloadAttempts ++;
			Toast.makeText(EmployerList.this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
			swipeRefresh.setRefreshing(false);
			try {
				Handler handler = new Handler();
                handler.postDelayed(new EmployerResetRunnable(EmployerList.this), 10 * 1000);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	}else{
			Toast.makeText(EmployerList.this, "Reloading...", Toast.LENGTH_SHORT).show();
			Handler refreshhandler = new Handler();
			refreshhandler.postDelayed(new EmployerRefreshTask(EmployerList.this), 2 * 1000);
		}
	}
	// Builds a three-field contact form in code and sends a registration with it. args[0] is sent
	// as the company number and "0" as the BRN. Cancel finishes the whole activity. The dialog
	// cannot be dismissed by tapping outside, and it is only shown while the activity is active.
	public void showContactDialog(final String[] args) {
		final LinearLayout layout = new LinearLayout(this);
		final EditText etName, etPhone, etEmail;
		etName = new EditText(this);
		etPhone = new EditText(this);
		etEmail = new EditText(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParam);
        etName.setHint("Enter Full Name");
        etPhone.setHint("Enter Phone number");
        etEmail.setHint("Enter Email Address");
		etName.setTextSize(15);
		etPhone.setTextSize(15);
		etEmail.setTextSize(15);
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        // Names are forced to capitals as they are typed.
        etName.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layoutParam2.setMargins(5,10,5,10);
        // The email field gets a larger top margin (30 instead of 10) than the other two fields.
        layoutParam3.setMargins(5,30,5,10);
        etName.setLayoutParams(layoutParam2);
        etPhone.setLayoutParams(layoutParam2);
        etEmail.setLayoutParams(layoutParam3);
        layout.addView(etName);
        layout.addView(etPhone);
        layout.addView(etEmail);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Contact Details")
                .setIcon(R.drawable.logo)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
						// Send with an empty name opens a new copy of this dialog, so registration
						// waits until a name is given. The other two fields may stay empty.
						if(etName.length()==0){
							showContactDialog(args);
							return;
						}
						instance.ursbNo = new AppPreferences(EmployerList.this).getId();
						String userName=etName.getText().toString();
						String userPhone=etPhone.getText().toString();
						String userEmail=etEmail.getText().toString();
						// A stored id longer than four characters is kept. Otherwise the typed
						// email becomes the id, so "ab12" would be replaced and "ab123" kept.
						instance.ursbNo = instance.ursbNo.length()>4 ? instance.ursbNo : userEmail;
						instance.registerCompany(instance.ursbNo,args[0],"0",userName,userPhone,userEmail);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EmployerList.this.finish();
					}
				});
		builder.setView(layout);
		builder.setCancelable(false);
		try{
            if(isActive) {
                builder.show();
            }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	//Load Data
	public void loadCompanies(String ursbNo) {
		mode=modes[0];
		if(ursbNo.length()>4){
			companyListTask = new EmployerListItemListener(ursbNo) {
			@Override
			protected void onPreExecute() {
				statusText.setVisibility(View.GONE);
				searchLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				titleText.setText("MY COMPANIES");
				findEdit.setHint("Search by company name...");
                infoText.setText(infoMessage);
				filterLayout.setVisibility(View.GONE);
				addButton.hide();
				View view = EmployerList.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			@Override
			protected void onPostExecute(Object response) {
				// The task returns its reply as a String, and the literal "error" means the
				// request itself failed.
				final String status = (String) response;
				if(progressDialog!=null) {
					progressDialog.dismiss();
				}
				addButton.show();
				progressBar.setVisibility(View.INVISIBLE);
				if(!status.equalsIgnoreCase("error")){
					try {
						JSONObject responseObject = new JSONObject(status);
						// The status code is read with a key taken from APP's string table. A
						// missing code gives optInt's default 0, which fails the 200 check.
						int statusCode=responseObject.optInt(APP._instance.adfad()[34]);
						if (statusCode == 200 &&
								responseObject.optString("response").trim().toLowerCase()
										.equalsIgnoreCase("success")) {
							// Each element of "data" becomes one PriceItem, and each of its
							// contacts becomes one Amount.
							JSONArray dataArray = responseObject.optJSONArray("data");
							AppPreferences preferences = new AppPreferences(EmployerList.this);
							companies = new ArrayList<PriceItem>();
							allCompanies = new ArrayList<PriceItem>();
							if (dataArray != null && dataArray.length()>0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject json_data = (JSONObject) dataArray.get(i);
									JSONArray contacts = json_data.optJSONArray("contact");
									// A company without contacts still gets one (empty) row: the adapter reads the first.
									if (contacts == null || contacts.length() == 0) contacts = new JSONArray().put(new JSONObject());
									// Missing fields fall back to "unknown".
									String code = json_data.optString("UrsbNo", "unknown");
									String nssfNo = json_data.optString("NssfNo", "unknown");
									String name = json_data.optString("Name", "unknown");
									String date = json_data.optString("szRegistrationDate", "unknown");
									String subtitle = json_data.optString("szAreaOffice", "unknown");
									String employees = json_data.optString("NoOfEmployees", "unknown");
									// Numbers shorter than six characters show as pending. The
									// fallback "unknown" has seven characters, so a missing NssfNo
									// is displayed as "unknown".
									if(nssfNo.length()<6){
										//No NSSF number assigned yet
										nssfNo="Pending Verification";
									}
									ArrayList<Amount> contactList=new ArrayList<>();
									for(int j =0;j<contacts.length();j++){
										JSONObject icontact=(JSONObject)contacts.get(j);
										// The fourth Amount value joins the company code and name
										// with "<p>", for example "X1<p>Y Ltd".
										contactList.add(new Amount(icontact.optString("ContactName",""),icontact.optString("Phone",""),icontact.optString("Email",""),""+code+"<p>"+name,nssfNo));
									}
									PriceItem item = new PriceItem(code,nssfNo,name, date, "", subtitle,employees, contactList, "");
									companies.add(item);
								}
							}else{
								recyclerView.setVisibility(View.GONE);
								statusText.setVisibility(View.VISIBLE);
							}
							// An empty "data" array leaves both lists empty and shows the status
							// text. Otherwise updateList binds, sorts and caches the rows.
							if(companies==null || companies.isEmpty()) {
								allCompanies = new ArrayList<PriceItem>();
								recyclerView.setVisibility(View.GONE);
								statusText.setVisibility(View.VISIBLE);
							}else{
								allCompanies = new ArrayList<PriceItem>();
								allCompanies.addAll(companies);
								updateList();
							}
						} else {
							// A well-formed but unsuccessful reply shows its "response" text in
							// the status line.
							allCompanies = new ArrayList<PriceItem>();
							recyclerView.setVisibility(View.GONE);
							JSONObject json_data = new JSONObject(status);
							statusText.setText(json_data.optString("response"));
							appBar.setExpanded(true);
							statusText.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						allCompanies = new ArrayList<PriceItem>();
						recyclerView.setVisibility(View.GONE);
						statusText.setText("External Application Server is down");
						appBar.setExpanded(true);
						statusText.setVisibility(View.VISIBLE);
					}
				}else{//Show fail message
					// On transport failure a non-dismissable dialog offers retry or staying
					// offline, through listeners given this task. This dialog is shown even when
					// isActive is false.
					AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
					builder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher).setMessage("Failed, check your internet connection")
                            .setPositiveButton("Try again", new EmployerListActionListener(this))
                            .setNegativeButton("STAY OFFLINE", new EmployerListDismissListener(this));
                    builder.setCancelable(false);
                    builder.show();
				}
			}

		};
		// The id is the task's only parameter.
		companyListTask.execute(new String[]{ursbNo});
	}
	}
	//Filter
	public void filterCompanies(String textValue){
		// Perform the filtering task
		final String text = textValue.toLowerCase(Locale.getDefault());
		if( companies != null) {
			companies.clear();
			if (text.length() == 0) {
				companies.addAll(allCompanies);
				long count=allCompanies.size();
			} else {
				for (PriceItem item : allCompanies) {
					if (item.name.toLowerCase(Locale.getDefault()).contains(text)
							|| item.code.toLowerCase(Locale.getDefault()).contains(text)
							|| item.formatPrice().toLowerCase(Locale.getDefault()).contains(text)
							|| item.priceText.toLowerCase(Locale.getDefault()).contains(text)
							|| item.category.toLowerCase(Locale.getDefault()).contains(text)
							|| item.unit.toLowerCase(Locale.getDefault()).contains(text)) {
						companies.add(item);
					}
				}
			}
			// The filtered rows are bound, the views shown and the retry panel hidden before the
			// sort step rebinds them.
			adapter = new EmployerListAdapter(EmployerList.this,companies);
			recyclerView.setAdapter(adapter);
			recyclerView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			//Sort
			ArrayList<PriceItem> templist=new ArrayList<PriceItem>();
			templist.addAll(companies);
			companies.clear();
			companies.addAll(templist);
			Collections.sort(companies,new EmployerNameSortComparator(EmployerList.this));
			adapter = new EmployerListAdapter(EmployerList.this,companies);
			recyclerView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
	//Add Employer
	public static void confirmRegistration(final Context ctx, final String[] args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Confirm your details!").setIcon(R.mipmap.ic_launcher);
		builder.setMessage("You're about to register your company with NSSF\n"
				+ "Company: " +args[1]+"\n"
				+ "BRN ..."+args[2])
				.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Ids of four or fewer characters always go through the contact dialog.
						// Longer ids use the dialog when getIsRm is true, and otherwise send the
						// stored name, getConfigString16 value and phone directly.
						if(new AppPreferences(ctx).getId().length()>4){
							if(new AppPreferences(ctx).getIsRm()){
								instance.showContactDialog(args);//Show contact Dialog
							}
							else{
								//Register with the stored contact details
								instance.ursbNo=new AppPreferences(ctx).getId();
								String userName=new AppPreferences(ctx).getUserName();
								String userEmail=new AppPreferences(ctx).getConfigString16();
								String userPhone=new AppPreferences(ctx).getUserPhone();
								instance.registerCompany(instance.ursbNo,args[0],"0",userName,userPhone,userEmail);
							}
						}else{
							instance.showContactDialog(args);//Show contact Dialog
						}
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//show company list
						instance.showCompanyList();
					}
				});
		builder.setCancelable(false);
		builder.show();
	}
	
	// Sends the six values in the given order and handles the reply. Success moves the screen into
	// register mode, where findEdit is reused for the verification code and a new watcher is
	// attached. A failure reply shows the server's message. Transport failure offers a retry.
	public void registerCompany(String urbsCode,String nssfCode,String BRN,String clientName,String clientPhone, String clientEmail){
		registerTask = new EmployerAction(urbsCode,nssfCode,BRN,clientName,clientPhone,clientEmail) {
			protected void onPreExecute() {
				searchProgress.setVisibility(View.VISIBLE);
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_ID, "search_register_co");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "RegisterCompany");
				params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_register_co");
				// This event goes through APP's analytics object rather than this activity's
				// analytics field.
				APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
			}
			@Override
			protected void onPostExecute(Object response) {
				final String status = (String) response;
				searchProgress.setVisibility(View.GONE);
				if(!status.equalsIgnoreCase("error")){
					try {
						JSONObject responseObject = new JSONObject(status);
						// parseInt makes the status code mandatory: a missing or non-numeric code
						// throws, the generic catch below takes it, and only the hidden spinner
						// shows the request ended.
						int statusCode = Integer.parseInt(responseObject.optString(APP._instance.adfad()[34], ""));
						String statusString = responseObject.optString("response", "");
						if (statusCode == 200 && statusString.toLowerCase().equalsIgnoreCase("success")) {
							// "data" is required on success. Without it a NullPointerException
							// ends in the generic catch, so the user sees no dialog.
							String message=responseObject.optJSONObject("data").optString("message", "Wait for Verification code to verify your phone number.");
							String verificationCode=responseObject.optJSONObject("data").optString(APP._instance.adfad()[12], APP._instance.adfad()[12]);
							String contactName=responseObject.optJSONObject("data").optString(APP._instance.adfad()[9], "unknown");
							String alreadypending = responseObject.optJSONObject("data").optString("already_registered", "0");
							// Saves the company number and the "registerbusiness" marker in
							// preferences before the views change, so both are stored before the
							// user enters the code.
							new AppPreferences(EmployerList.this).setConfigString12(nssfCode);
							new AppPreferences(EmployerList.this).setPhoneVerifCode("registerbusiness");
							verificationPending = true;
							mode=modes[2];
							progressBar.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							filterLayout.setVisibility(View.GONE);
							searchLayout.setVisibility(View.VISIBLE);
							findEdit.setHint("Verification Code");
							findEdit.setText("");
							sortButton.setVisibility(View.GONE);
							statusText.setVisibility(View.GONE);
							addButton.hide();
							searchProgress.setVisibility(View.GONE);
							closeButton.setVisibility(View.VISIBLE);
							titleText.setText("VERIFY YOUR COMPANY");
							infoText.setText("Enter the secret code sent to "+contactName);
							appBar.setExpanded(true);
							// The watcher of this registration replaces the one of an earlier one.
							findEdit.removeTextChangedListener(codeWatcher);
							// The new watcher is given this task, which holds the values of this
							// registration.
							findEdit.addTextChangedListener(codeWatcher = new EmployerSearchWatcher(this));
							AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
							builder.setTitle("Wait!")
									.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(message)
									.setPositiveButton("OKAY", new EmployerDialogListener(this));
							builder.setCancelable(false);
                            builder.show();
						} else {
							// A failure reply with no data object also ends in the generic catch,
							// with no dialog.
							String errorMsg = responseObject.optJSONObject("data").optString("message", "External application is down");
							AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
							builder.setTitle("Attention!")
									.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(errorMsg)
									.setPositiveButton("Got it!", new EmployerDialogNoOpListener(this));
							builder.setCancelable(false);
                            builder.show();
                       }
					} catch (JSONException e) {
						String errormsg = e.toString();
					}catch (Exception e) {
						String errormsg = e.toString();
					}
					}else{//Show fail message
					AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
					builder.setTitle("Failed!").setIcon(R.mipmap.ic_launcher).setMessage("Check your internet connection")
							.setPositiveButton("Try again", new EmployerListConfirmListener(this))
							.setNegativeButton("Cancel", new NoOpDialogClickListener2(this));
					builder.setCancelable(false);
                    if(isActive) {
                        builder.show();
                    }
				}
			}

		};
		registerTask.execute(new String[]{urbsCode,nssfCode,BRN,clientName,clientPhone,clientEmail});
	}
	
	// Sends the id, company number and typed code. Success replaces the title and info text with a
	// summary from "data" and its first contact, and then reloads the list. A failure reply is
	// logged to analytics and its message shown. Transport failure offers a retry while active.
	public void verifyCompany(String ursb,String nssfCode, String vcode){
		verifyTask = new EmployerListListener(ursb,nssfCode,vcode) {
			protected void onPreExecute() {
				searchProgress.setVisibility(View.VISIBLE);
			}
			@Override
			protected void onPostExecute(Object response) {
				final String status = (String) response;
				searchProgress.setVisibility(View.GONE);
				if(!status.equalsIgnoreCase("error")){
					try {
						JSONObject responseObject = new JSONObject(status);
						int statusCode = Integer.parseInt(responseObject.optString(APP._instance.adfad()[34], ""));
						String statusString = responseObject.optString("response", "");
						if (statusCode == 200 && statusString.toLowerCase().equalsIgnoreCase("success")) {
							String nssfNo=responseObject.optJSONObject("data").optString("NssfNo", "unknown");
							String ursbNo=responseObject.optJSONObject("data").optString("UrsbNo", "unknown");
							String coName=responseObject.optJSONObject("data").optString("CompanyName", "unknown");
							// The "Contact" array must hold at least one object. Otherwise
							// getJSONObject(0) throws, the catch below discards it, and no summary
							// appears.
							String coContact=responseObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("Phone");
							String coEmail=responseObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("Email");
							String coPersonName=responseObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("ContactName");
							String successMsg = "NSSF No: "+nssfNo+"\nURSB No: "+ursbNo+"\n"+"COMPANY : "+coName+"\n\n"
							+"CONTACTS: \n"+"Phone :"+coContact+"\n"+"Email : "+coEmail+"\n"+"Contact Person : "+coPersonName;
							titleText.setText("REGISTRATION WAS SUCCESS!");
							infoText.setText(successMsg);
							filterLayout.setVisibility(View.GONE);
							appBar.setExpanded(true);
							searchLayout.setVisibility(View.GONE);
							closeButton.setVisibility(View.GONE);
							findEdit.setText("");
							closeButton.setVisibility(View.GONE);
							addButton.show();
							// The local ursbNo above shadows the field, so the reload uses
							// EmployerList.this.ursbNo and not the id from the reply.
							loadCompanies(EmployerList.this.ursbNo);
							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.ITEM_ID, "register_co_success");
							params.putString(FirebaseAnalytics.Param.ITEM_NAME, "CoRegisteredSuccessfully");
							params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "register_co_success");
							APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
						} else {
							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.ITEM_ID, "register_co_failed");
							params.putString(FirebaseAnalytics.Param.ITEM_NAME, "CoRegisteredFailed");
							params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "register_co_failed_code");
							APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
							String errorMsg = responseObject.optJSONObject("data").optString("message", "External application is down");
							AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
							builder.setTitle("Failure!")
									.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(errorMsg)
									.setPositiveButton("Got it!", new EmployerListOkListener(this));
							builder.setCancelable(false);
                            builder.show();
                       }
					} catch (JSONException e) {
						String errormsg = e.toString();
					}catch (Exception e) {
						String errormsg = e.toString();
					}
					}else{//Show fail message
					AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
					builder.setTitle("Failed!").setIcon(R.mipmap.ic_launcher).setMessage("Check your internet connection")
							.setPositiveButton("Try again", new EmployerListConfirmListener2(this))
							.setNegativeButton("Cancel", new EmployerListCancelListener(this));
					builder.setCancelable(false);
                    if(isActive) {
                        builder.show();
                    }
				}
			}

		};
		verifyTask.execute(new String[]{ursb,nssfCode,vcode});
	}
	
	// Ids of four or fewer characters are sent as "guest", so "ab12" searches as "guest" and
	// "ab123" as itself. The final copy is needed because the anonymous task captures it.
	public void searchCompanies(String urbsCode,String clientName){
		if(urbsCode.length()<=4) {
			urbsCode = "guest";
		}
		final String code=urbsCode;
		searchTask =new EmployerListHost(code,clientName) {
			protected void onPreExecute() {
				statusText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				searchProgress.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.GONE);
			}
			@Override
			protected void onPostExecute(Object response) {
				final String status = (String) response;
				searchProgress.setVisibility(View.GONE);
				progressBar.setVisibility(View.INVISIBLE);
				if(!status.equalsIgnoreCase("error")){
					try {
						JSONObject responseObject = new JSONObject(status);
						int statusCode=responseObject.optInt(APP._instance.adfad()[34]);
						if (statusCode == 200 &&
								responseObject.optString("response").trim().toLowerCase()
										.equalsIgnoreCase("success")) {
							JSONArray dataArray = responseObject.optJSONArray("data");
							// A successful reply replaces both lists, so any earlier list-mode
							// rows leave memory until showCompanyList or loadCompanies rebuilds
							// them.
							companies = new ArrayList<PriceItem>();
							allCompanies = new ArrayList<PriceItem>();
							if (dataArray != null && dataArray.length()>0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject json_data = (JSONObject) dataArray.get(i);
									// Search rows leave the number slot empty and put the label
									// "Registered Date" where list rows hold the employee count.
									String code = json_data.optString("UrsbNo", "unknown");
									String name = json_data.optString("Name", "unknown");
									String date = json_data.optString("RegistrationDate", "unknown");
									String mon = "";
									String subtitle = "";
									String employees = "Registered Date";
									ArrayList<Amount>list=new ArrayList<Amount>();
									// The single Amount carries the current mode string as its
									// first value, followed by the code and name.
									list.add(new Amount(mode,code,name,mon,subtitle));
									PriceItem item = new PriceItem(code, mon, name, date, "", subtitle, employees,list,"");
									companies.add(item);
								}
							}else{
								recyclerView.setVisibility(View.GONE);
								statusText.setVisibility(View.VISIBLE);
                                registerButton.setVisibility(View.GONE);
							}
							if(companies==null || companies.isEmpty()) {
								allCompanies = new ArrayList<PriceItem>();
								recyclerView.setVisibility(View.GONE);
								statusText.setVisibility(View.VISIBLE);
							}else{
								allCompanies=new ArrayList<PriceItem>();
								allCompanies.addAll(companies);
                                // updateList writes the cache only while mode is modes[0]. Search
                                // results are therefore not saved as the user's companies unless
                                // mode is still the list mode.
                                updateList();
                                Toast.makeText(EmployerList.this, "Select your company", Toast.LENGTH_SHORT).show();
							}
						} else {
							allCompanies=new ArrayList<PriceItem>();
							recyclerView.setVisibility(View.GONE);
							JSONObject json_data = new JSONObject(status);
							statusText.setText(json_data.optString("response"));
							appBar.setExpanded(true);
							statusText.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						allCompanies=new ArrayList<PriceItem>();
						recyclerView.setVisibility(View.GONE);
						statusText.setText("External Application Server is down");
						appBar.setExpanded(true);
						statusText.setVisibility(View.VISIBLE);
					}
				}else{//Show fail message
					AlertDialog.Builder builder = new AlertDialog.Builder(EmployerList.this);
					builder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher).setMessage("Failed, check your internet connection")
                            .setPositiveButton("Try again", new EmployerRetryListener(this))
                            .setNegativeButton("STAY OFFLINE", new EmployerDismissListener(this));
                    builder.setCancelable(false);
                    if(isActive) {
                        builder.show();
                    }
				}
			}

		};
		searchTask.execute(new String[]{code,clientName});
	}

	// Does nothing when companies is null or empty. Otherwise it refills companies from
	// allCompanies, so allCompanies must be non-null and hold the rows to show. It then sorts them
	// with EmployerNameComparator, binds a new adapter whose click handlers do nothing, and in
	// list mode saves the rows as the cache.
	public void updateList() {
		if(companies!=null && !companies.isEmpty()){
			progressBar.setVisibility(View.GONE);
			companies.clear();
			companies.addAll(allCompanies);
			Collections.sort(companies, new EmployerNameComparator(EmployerList.this));
			adapter = new EmployerListAdapter(EmployerList.this, companies);
			recyclerView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setOnItemClickListener(new BaseExpandableAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
				}

				@Override
				public void onItemLongClick(int position) {
				}

			});
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.VISIBLE);
			//Save cache only for the company list mode
			if (!companies.isEmpty() && mode.equalsIgnoreCase(modes[0])){
				new AppPreferences(EmployerList.this).setEmployerList(companies);
			}
		}
	}

	// Item spacing in pixels, split with integer division. The first row only gets a bottom gap of
	// spacing/2. Even rows get left spacing/3, right spacing/2 and bottom spacing/3, and odd rows
	// the mirror. With 13: first bottom 6, even 4/6/4, odd 6/4/6. With 6: even 2/3/2, odd 3/2/3.
	public class SpacingDecoration extends RecyclerView.ItemDecoration {

		private final int spacing;

		public SpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// A view without an adapter position reports -1. In Java -1 % 2 is -1, not 0, so such
			// a view takes the odd-row offsets.
			int itemPosition = parent.getChildAdapterPosition(view);
			if (itemPosition == 0) {
				//first item
				outRect.left = 0;
				outRect.right = 0;
				outRect.bottom = spacing / 2;
				outRect.top = 0;
			} else {
				if (itemPosition % 2 ==0) {
					//even positions
					outRect.left = spacing / 3;
					outRect.right = spacing / 2;
					outRect.bottom = spacing / 3;
					outRect.top = 0;
				}else{
					//odd positions
					outRect.left = spacing / 2;
					outRect.right = spacing / 3;
					outRect.bottom = spacing / 2;
					outRect.top = 0;
				}
			}
		}
	}
	
	/** The company list request of loadCompanies: the screen and the id it was sent. */
	abstract class EmployerListItemListener extends FetchRegisteredEmployersTask {
		final EmployerList outer = EmployerList.this;
		/**
		 * Holds the id passed to loadCompanies. The same id also reaches the task through execute.
		 */
		final String url;
		EmployerListItemListener(String url) { this.url = url; }
	}

	/** The registration request of registerCompany: the screen and the six values it was sent, in order. */
	abstract class EmployerAction extends RegisterEmployerTask {
		/**
		 * Both fields refer to this same activity instance.
		 */
		final EmployerList owner = EmployerList.this, employerList = owner;
		final String urbsCode, nssfCode, brn, clientName, clientPhone, clientEmail;
		EmployerAction(String urbsCode, String nssfCode, String brn, String clientName, String clientPhone, String clientEmail) {
			this.urbsCode = urbsCode; this.nssfCode = nssfCode; this.brn = brn; this.clientName = clientName; this.clientPhone = clientPhone; this.clientEmail = clientEmail;
		}
	}

	/** The verification request of verifyCompany: the screen and the id, company number and code it was sent. */
	abstract class EmployerListListener extends ConfirmEmployerTask {
		final EmployerList outer = EmployerList.this;
		final String url, nssfNumber, crn;
		/**
		 * The values are stored by position: verifyCompany passes the id, the company number and
		 * the typed code, which land in url, nssfNumber and crn in that order.
		 */
		EmployerListListener(String a, String b, String c) { url = a; nssfNumber = b; crn = c; }
	}

	/** The company search of searchCompanies: the screen and the id and name it was sent. */
	abstract class EmployerListHost extends EmployerSearchTask {
		final EmployerList owner = EmployerList.this;
		final String urbsCode, clientName;
		/**
		 * The search task receives these same two values again through execute, with the id
		 * already replaced by "guest" when it is short.
		 */
		EmployerListHost(String urbsCode, String clientName) { this.urbsCode = urbsCode; this.clientName = clientName; }
	}

}
