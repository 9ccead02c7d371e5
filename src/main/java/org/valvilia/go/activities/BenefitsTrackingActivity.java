/*
 * Shows a member's benefits tracking screen, with a toolbar, avatar, statement summary and
 * timeline list. The screen is filled first from values cached in AppPreferences and then
 * refreshed by starting a BenefitsLoadTask. onCreate binds the views, records the screen as
 * discovered, then branches on the stored id length. Ids longer than six characters get the
 * avatar, cached statement totals, cached timeline and the fetch task; shorter ids get login
 * prompts. The public summary strings and the statements list are written in onCreate from the
 * first cached ContributionReport. Pull-to-refresh goes to reloadData, which uses reloadCount to
 * choose between two delayed tasks.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.adapters.BenefitsTimelineAdapter;
import org.valvilia.go.asynchtasks.BenefitsStatusTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.GallareyClass;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

public class BenefitsTrackingActivity extends AppCompatActivity
{ 
	private Toolbar toolbar;
	CollapsingToolbarLayout collapsingToolbar;
	BenefitsStatusTask fetchTask;
	ProgressDialog progressDialog;
	 CircleImageView avatarImage;
	SwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerList;
	 LinearLayoutManager layoutManager;
	ProgressBar progressBar;
	 BenefitsTimelineAdapter adapter;
	 ArrayList<GallareyClass> items;
	 RelativeLayout refreshLayout;
	 /**
	  * Counts pulls handled by the first branch of reloadData; while it is 0 the next pull takes
	  * that branch and raises it to 1.
	  */
	 int reloadCount = 0;
	 String refNumber, pageTitle;
	 Button refreshButton;
	 Button moreButton;
	 TextView dataStatusText,itemSubtitleText, grandTotalText,statementDateText,interestText,contributionsText,withdrawalsText,currentBalanceText;
	
		/**
		 * Summary values taken from ContributionReport.summarize in onCreate; they stay empty
		 * strings when no successful cached report exists.
		 */
		public String grandTotal ="";
		public String statementDate = "";
		public String contributions="";
		public String interest="";
		public String withdrawals="";
	 /**
	  * Entries of the first cached report, sorted into Amount's natural order; null until a
	  * successful report has been loaded.
	  */
	 ArrayList<Amount> statements;

	public BenefitsTrackingActivity()
	{
		getSupportFragmentManager();
	}

	  @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.benefits_tracking_activity);
		 // The screen view is logged only when MainActivity has an instance and the analytics
		 // object exists.
		 if(MainActivity.instance !=null)
			{
				if(APP._instance.mFirebaseAnalytics!=null)
				{
					APP._instance.mFirebaseAnalytics.setCurrentScreen(this, "BenefitsTrackingActivity", "VIEW");
				}
			}
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Benefits Tracking");
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
		collapsingToolbar = findViewById(R.id.collapsing_container);
		collapsingToolbar.setTitle("");
		swipeRefresh = findViewById(R.id.swipeContainer);
		recyclerList = findViewById(R.id.recycler_list);
		refreshLayout = findViewById(R.id.refresh_rel);
		avatarImage = findViewById(R.id.icon);
		refreshButton = findViewById(R.id.refreshbtn);
		dataStatusText = findViewById(R.id.data_status);
		moreButton = findViewById(R.id.moreBtn);
		itemSubtitleText = findViewById(R.id.item_subtitle);
		grandTotalText = findViewById(R.id.grandTotal);
		statementDateText = findViewById(R.id.statement_date);
		interestText = findViewById(R.id.interest_val);
		contributionsText = findViewById(R.id.contributions_val);
		withdrawalsText = findViewById(R.id.withdraws_number);
		currentBalanceText = findViewById(R.id.currentbal);
		// The refresh panel, status text and more button start hidden, and this method never makes
		// them visible again.
		refreshLayout.setVisibility(View.GONE);
	    progressBar = findViewById(R.id.progress);
		dataStatusText.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		// Logs a select_content analytics event with fixed ids, then opens BenefitsClaimActivity.
		moreButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					String id = "track_benefits_apply";
					String name = "track_benefits_apply";
					String content_type = "track_benefitsClaimApply";
					Bundle params = new Bundle();
					params.putString("item_id", id);
					params.putString("item_name", name);
					params.putString("content_type", content_type);
					APP._instance.mFirebaseAnalytics.logEvent("select_content", params);

					Intent wsIntent = new Intent(BenefitsTrackingActivity.this, BenefitsClaimActivity.class);
					startActivity(wsIntent);
				}
			});
		// Mark this screen as discovered
		 ArrayList<String> discoveredItems = new AppPreferences(this).getNewItemsDiscovered();
		if (discoveredItems == null)
		{
			discoveredItems = new ArrayList<String>();
		}
		// The tag is appended on every creation without a contains check, so the stored list can
		// hold repeats of it.
		discoveredItems.add("1201");

		new AppPreferences(this).setNewItemsDiscovered(discoveredItems);
		String Id = new AppPreferences(this).getId();
		  
		 // IDs of six characters or fewer prompt for login here; the content below needs more.
		 if (Id.length() <= 6) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);

			 builder.setTitle("Attention!").setIcon(R.mipmap.ic_launcher).setMessage("Login to continue")
				 .setPositiveButton("Login", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 Intent loginWS = new Intent(BenefitsTrackingActivity.this, LoginActivity.class);
					 // CLEAR_TOP brings an existing LoginActivity in the task forward and removes
					 // the activities above it, instead of stacking a new copy.
					 loginWS.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(loginWS);
				 }
			 }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 BenefitsTrackingActivity.this.finish();
				 }
			 });

			 // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
			 // Login or Cancel, and Cancel closes this screen.
			 builder.setCancelable(false);
			 builder.show();
		 }
		

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					reloadData();
				}
			});
		  swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, 
									  android.R.color.holo_green_light, 
									  android.R.color.holo_orange_light, 
									  android.R.color.holo_red_light);
									  
		  // This is the reverse of the length check above: a 7-character id loads data here, while
		  // a 6-character one falls to the guest dialog.
		  if(new AppPreferences(this).getId().length()>6)
		  {

			  String user_profile_pic_filename = new AppPreferences(this).getProfilePicName();
			  String user_profile_pic_url = new AppPreferences(this).getUserProfilePic();

			  String profilePicLocal = new AppPreferences(this).getProfilePicLocal();
			  // Avatar sources are tried in order: a local picture path longer than 5 characters,
			  // then the saved file name if storage can be read, then a background task given the
			  // remote URL, which must be longer than 10 characters to be tried.
			  if(profilePicLocal.length()>5)
			  {
				  Bitmap bitMap = AppUtils.loadPictureBitmap(profilePicLocal);
				  if (bitMap != null)
				  {
					  avatarImage.setImageBitmap(bitMap);
				  }
				  else if (user_profile_pic_url.length() > 10)
				  {
					  // With read permission the saved file is tried before the URL task; without
					  // it the URL goes straight to a task.
					  if(AppUtils.checkReadStoragePermission(this))
					  {
						  Bitmap BitMap = AppUtils.loadPictureBitmap(user_profile_pic_filename);
						  if (BitMap != null)
						  {
							  avatarImage.setImageBitmap(BitMap);
						  }
						  else
						  {
							  new BenefitsImageLoadTask(this).execute(new String[]{user_profile_pic_url});
						  }
					  }
					  else
					  {
						  new BenefitsImageTask(this).execute(new String[]{user_profile_pic_url});
					  }
				  }
			  } else
			  if (user_profile_pic_url.length() > 10){
				  if( AppUtils.checkReadStoragePermission(this))
				  {
					  Bitmap bitMap = AppUtils.loadPictureBitmap(user_profile_pic_filename);
					  if (bitMap != null)
					  {
						  avatarImage.setImageBitmap(bitMap);
					  }
					  else
					  {
						  new BenefitsBitmapTask(this).execute(new String[]{user_profile_pic_url});
					  }
				  }
				  else
				  {
					  new BenefitsTrackingImageTask(this).execute(new String[]{user_profile_pic_url});
				  }
			  }
			  // With spacing 0, every offset computed by SpacingItemDecoration is 0, so it adds no
			  // gaps.
			  RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(0);
			  recyclerList.addItemDecoration(itemDecoration);
			  layoutManager = new LinearLayoutManager(this);
			  recyclerList.setLayoutManager(layoutManager);
			  ArrayList<ContributionReport> statement_List = new AppPreferences(this).getStatementList();
			  if (statement_List != null && !statement_List.isEmpty())
			  {
				  // Only the first cached report is read, and only when its response message
				  // equals Success ignoring case; otherwise the summary views keep their layout
				  // text.
				  if (statement_List.get(0).getResponseMessage().equalsIgnoreCase("Success"))
				  {
					  ContributionReport contributionReport = (ContributionReport) statement_List.get(0);

					  statements = contributionReport.loadEntries();
					  // Sorting needs Amount to be Comparable and reorders the list held in
					  // statements in place.
					  Collections.sort(statements);
					  statementDate = contributionReport.getDateRange();
					  // The array is read by position (0 grand total, 1 contributions, 2 interest,
					  // 3 withdrawals), so it must hold at least four entries.
					  String[] summation = contributionReport.summarize(this);
					  grandTotal = summation[0];
					  contributions = summation[1];
					  interest = summation[2];
					  withdrawals = summation[3];
					  grandTotalText.setText(grandTotal);
					  contributionsText.setText(contributions);
					  interestText.setText(interest);
					  withdrawalsText.setText(withdrawals);
					  statementDateText.setText(statementDate);

				  }
			  }

			  AppPreferences appPrefs = new AppPreferences(this);
			  ArrayList<GallareyClass> EID_dataList = new AppPreferences(this).getBenefitsList();
			  if(EID_dataList!=null)
			  {
				  if(!EID_dataList.isEmpty())
				  {
					  // The cached entries are copied into a fresh list, so the adapter holds a
					  // separate list object from the one preferences returned.
					  items = new ArrayList<GallareyClass>();
					  items.addAll(EID_dataList);
					  adapter = new BenefitsTimelineAdapter(this, items);
					  recyclerList.setAdapter(adapter);
					  refreshLayout.setVisibility(View.GONE);
					  recyclerList.setVisibility(View.VISIBLE);
					  progressBar.setVisibility(View.GONE);
					  dataStatusText.setVisibility(View.GONE);
					  moreButton.setVisibility(View.GONE);
					  // First line is the page title, second the reference number
					  String WorkFlowBenefits = appPrefs.getWorkflowBenefits();
					  String[] StatusTokens = WorkFlowBenefits.split("\n");
					  // Needs at least two lines, and lines after the second are ignored. For
					  // example, Pension\nAB12 gives the title Pension and the subtitle Ref #
					  // AB12, while a single line leaves both unchanged.
					  if (StatusTokens.length > 1)
					  {
						  pageTitle = StatusTokens[0];
						  refNumber = StatusTokens[1];
						  itemSubtitleText.setText(new StringBuilder("Ref # ").append(refNumber).toString());
						  getSupportActionBar().setTitle(pageTitle);
					  }

				  }
			  }

			  String userid = new AppPreferences(this).getId();
				  // The fetch runs after any cached data is shown, and receives the user id both
				  // in its constructor and as its execute argument.
				  fetchTask = new BenefitsLoadTask(BenefitsTrackingActivity.this, userid);
				  (fetchTask).execute(new String[]{userid});
		  }
		  else
		  {
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);

			  builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your Benefits")
				  .setPositiveButton("Login", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  Intent startIntent;
					  startIntent = new Intent(BenefitsTrackingActivity.this, LoginActivity.class);
					  startActivity(startIntent);
					  // Also closes MainActivity when its isForeground flag is set, then finishes
					  // this screen, so the login screen replaces both.
					  if(MainActivity.isForeground)
					  {
						  MainActivity.instance.finish();
					  }
					  BenefitsTrackingActivity.this.finish();
				  }
			  }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  BenefitsTrackingActivity.this.finish();
				  }
			  });

			  builder.setCancelable(false);
			  // The guest dialog is shown only while EmployerList.isActive is true; otherwise
			  // nothing is displayed and this screen stays open without data.
			  if (EmployerList.isActive)
			  {
				  builder.show();
			  }
		  }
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
			// Up/home closes this screen and reports the item as handled; every other item goes to
			// the superclass.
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

  	@Override
	public void onPause()
	{
		super.onPause();
	}
  @Override
	protected void onResume()
	{
		super.onResume();
	}

	 public void onStart()
	 {
		 super.onStart();
	 }
	 public void onStop() {super.onStop();}
     public void reloadData()
	 {
		 // The first pull only tells the user to pull again, stops the spinner and schedules
		 // BenefitsTrackingResetTask ten seconds later. Each pull once reloadCount has reached 1
		 // shows Reloading and posts BenefitsTrackingStopRefreshTask after one second.
		 if(reloadCount <1)
		 {
			 reloadCount = reloadCount + 1;
			 Toast.makeText(this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
			 swipeRefresh.setRefreshing(false);
			 try
			 {
				 // A Handler made without arguments binds to the calling thread's Looper, here the
				 // main thread that runs the refresh listener, so the posted task runs on the UI
				 // thread.
				 Handler stopUILoading = new Handler();
				 stopUILoading.postDelayed(new BenefitsTrackingResetTask(this), 10000L);

			 }
			 catch (Exception e1)
			 {
				 e1.printStackTrace();
			 }
		 }
		 else
		 {
			 Toast.makeText(this, "Reloading...", Toast.LENGTH_SHORT).show();
			 new Handler().postDelayed(new BenefitsTrackingStopRefreshTask(this), 1000L);
		 }
	 }
   /**
    * Offsets depend on adapter position: 0 gets none, even positions get left spacing/4, and odd
    * positions get right spacing/4, all but 0 also getting bottom spacing/3 by integer division.
    * For example, spacing 12 gives 3 and 4.
    */
   public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	   private final int spacing;

	   public SpacingItemDecoration(int spacing) {
		   this.spacing = spacing;
	   }

	   @Override
	   public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, 
								  @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		   int position = parent.getChildAdapterPosition(view);
		   // getChildAdapterPosition returns -1 for a view without a position, and -1 % 2 is -1 in
		   // Java, so such views take the odd branch.
		   if (position == 0) {
			   // Don't apply any padding to the first item
			   outRect.left = 0;
			   outRect.right = 0;
			   outRect.bottom = 0;
			   outRect.top = 0;
		   } else if (position % 2 == 0) { // Even position
			   outRect.left = spacing / 4;
			   outRect.right = 0;
			   outRect.bottom = spacing / 3;
			   outRect.top = 0;
		   } else { // Odd position
			   outRect.left = 0;
			   outRect.right = spacing / 4;
			   outRect.bottom = spacing / 3;
			   outRect.top = 0;
		   }
	   }
   }
    
}
