/*
 * Shows the signed-in member's statement as a list of Amount entries with grand total,
 * contributions, interest and withdrawal summaries. onCreate first fills the views from a
 * ContributionReport cached in AppPreferences, then starts loadStatement whenever the stored id is
 * longer than three characters. Guests get a non-cancelable login prompt instead. The download's
 * onPostExecute parses the result, rebuilds the adapter and summary texts, and writes the balance,
 * last transaction, dates and the report itself back to preferences, which is the cache the next
 * onCreate reads. The static isVisible flag, kept by the lifecycle callbacks, decides whether
 * dialogs are shown, and onStop cancels a running download.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.TransactionAdapter;
import org.valvilia.go.asynchtasks.EStatementTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

/**
 * The summary strings, statementItems and adapter are shared by onCreate, the download callbacks,
 * the search box and the sort popup, and are replaced together whenever a report is applied.
 */
public class EStatementActivity extends AppCompatActivity {
    private LinearLayoutManager layoutManager;
    EStatementTask statementTask;
    ArrayList<Amount> statementItems;
    TransactionAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Summary texts taken from ContributionReport.summarize; they stay empty until a report with a
     * "Success" response has been applied.
     */
    public String grandTotal = "";
    public String statementDate = "";
    public String contributions = "";
    public String interest = "";
    public String withdraws = "";
    /**
     * Counts pulls of the swipe refresh: 0 means the next pull only warns, 1 means the next pull
     * reloads.
     */
    int reloadCount = 0;
    ProgressDialog progressDialog;
    TextView grandTotalText, statementDateText, contributionsText, interestText, withdrawsText;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so it is shared by every instance; true from onStart/onResume until onPause/onStop,
     * and dialogs are only shown while it is true.
     */
    static boolean isVisible;
    RelativeLayout refreshLayout;
    ProgressBar progressBar;
    ImageButton sortButton;
    PopupWindow sortPopup;
    RelativeLayout dateAscSort , dateDescSort, companyDescSort, companyAscSort, amountDescSort, amountAscSort, interestSort, closeButton;
    FloatingActionButton fab;
    EditText searchEdit;
    Toolbar toolbar ;
    private AppBarLayout appBarLayout;
    int screenWidth,screenHeight;
    private boolean isTablet;
    /**
     * Chooses which sort row is highlighted when the popup opens: 0 date descending, 1 date
     * ascending, 2 company descending, 3 company ascending, 4 amount descending, 5 amount
     * ascending, 6 interest.
     */
    int sortMode =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_layout);
        // Screen tracking is only reported when a MainActivity instance exists and the app-wide
        // analytics object is not null.
        if(MainActivity.instance != null){
            FirebaseAnalytics mFirebaseAnalytics = APP._instance.mFirebaseAnalytics;
            if (mFirebaseAnalytics != null){
                mFirebaseAnalytics.setCurrentScreen(this, "EStatementActivity", "VIEW");
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME| ActionBar.DISPLAY_SHOW_TITLE);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("E-Statement");
        this.getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
        appBarLayout = findViewById(R.id.my_appbar_container);

        fab = findViewById(R.id.fab);

        searchEdit =  findViewById(R.id.search_edit);
        sortButton = findViewById(R.id.sorting_btn);
        grandTotalText = findViewById(R.id.grandTotal);
        statementDateText = findViewById(R.id.statement_date);
        interestText = findViewById(R.id.interest_val);
        contributionsText = findViewById(R.id.contributions_val);
        withdrawsText = findViewById(R.id.withdraws_number);

        recyclerView = findViewById(R.id.recycler_list);
        swipeRefresh = findViewById(R.id.swipeContainer);
        refreshLayout = findViewById(R.id.refresh_rel);

        progressBar = findViewById(R.id.progress);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reload();
            }

        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh goes through reload, which needs two pulls before anything is reloaded.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Display display = null;
        try {
            display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Screen size in pixels, used both to pick the list spacing below and to size the sort
        // popup.
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Tablets and screens larger than 720x1280 in both dimensions get spacing 13, all others
        // get 6; for example 1080x1920 gets 13, while exactly 720x1280 gets 6 because both tests
        // are strict.
        if(isTablet){
            int portrait = 13;
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(portrait);
            recyclerView.addItemDecoration(spacingItemDecoration);
            int listMin = (int) screenHeight/2;
        }else if(screenWidth > 720 && screenHeight > 1280){
            int portrait = 13;
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(portrait);
            recyclerView.addItemDecoration(spacingItemDecoration);
            int listMin = (int) screenHeight/2;

        }else{
            int portrait = 6;
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(portrait);
            recyclerView.addItemDecoration(spacingItemDecoration);
        }


        // statementItems starts out null on a fresh create, so this branch shows the cached report
        // first and then refreshes it.
        if(statementItems == null || statementItems.isEmpty()) {
            String userId = new AppPreferences(EStatementActivity.this).getId();
            // An id longer than three characters counts as a signed-in member; anything shorter
            // takes the guest path.
            if (userId.length() > 3) {
                ArrayList<ContributionReport> statementList = new AppPreferences(EStatementActivity.this).getStatementList();
                // Only the first cached report is used, and only when its response message equals
                // "Success" ignoring case; otherwise the list stays empty until the download
                // finishes.
                if(statementList !=null  && !statementList.isEmpty() && statementList.get(0).getResponseMessage().equalsIgnoreCase("Success")) {
                    ContributionReport contributionReport = statementList.get(0);
                    statementItems = contributionReport.loadEntries();
                    // Sorts by the natural order of Amount before the adapter is built, then
                    // sortItems(0) applies the adapter's own mode 0.
                    Collections.sort(statementItems);
                    statementDate = contributionReport.getDateRange();
                    // The summary array is read by position: 0 grand total, 1 contributions, 2
                    // interest, 3 withdraws.
                    String[] summary = contributionReport.summarize(this);
                    grandTotal = summary[0];
                    contributions = summary[1];
                    interest = summary[2];
                    withdraws = summary[3];
                    adapter = new TransactionAdapter(this, statementItems);
                    recyclerView.setAdapter(adapter);
                    grandTotalText.setText(grandTotal);
                    contributionsText.setText(contributions);
                    interestText.setText(interest);
                    withdrawsText.setText(withdraws);
                    statementDateText.setText(statementDate);
                    adapter.sortItems(0);
                    // Hides the retry area once cached data is showing.
                    refreshLayout.setVisibility(View.INVISIBLE);
                }
                // The download always starts for a signed-in member, so cached values are replaced
                // when a fresh report succeeds.
                loadStatement(userId);
            } else {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                // The guest dialog cannot be dismissed by back or outside taps; Login opens
                // LoginActivity and also finishes MainActivity when it is in the foreground, and
                // Cancel just closes this screen.
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your statement");
                ad.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent loginIntent = new Intent(EStatementActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        if(MainActivity.isForeground){
                            MainActivity.instance.finish();
                        }
                        finish();
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                ad.setCancelable(false);
                ad.show();
            }
        } else {
            adapter = new TransactionAdapter(this, statementItems);
            recyclerView.setAdapter(adapter);
            grandTotalText.setText(grandTotal);
            statementDateText.setText(statementDate);
            progressBar.setVisibility(View.GONE);
        }

        // Every click inflates a fresh popup layout and reassigns the row fields, so the listeners
        // and highlight are set up again each time.
        sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Collapses the app bar before the popup is dropped below the button.
                appBarLayout.setExpanded(false);
                LayoutInflater mInflater = (LayoutInflater) EStatementActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View sortLayout = mInflater.inflate(R.layout.display_items, null);
                dateDescSort =  sortLayout.findViewById(R.id.date_desc_sort);
                dateAscSort =  sortLayout.findViewById(R.id.date_asc_sort);
                companyDescSort =  sortLayout.findViewById(R.id.company_desc_sort);
                companyAscSort =  sortLayout.findViewById(R.id.company_asc_sort);
                amountDescSort =  sortLayout.findViewById(R.id.amount_desc_sort);
                amountAscSort =  sortLayout.findViewById(R.id.amount_asc_sort);
                interestSort = sortLayout.findViewById(R.id.interest_sort);
                closeButton = sortLayout.findViewById(R.id.close_btn);
                // Exactly one row gets the transparentblack background to mark the current
                // sortMode and the rest are cleared; for example, sortMode 4 highlights
                // amountDescSort. A value outside 0 to 6 leaves every row with its layout default.
                switch (sortMode){
                    case 0:
                        dateDescSort.setBackgroundResource(R.color.transparentblack);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 1:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparentblack);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 2:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparentblack);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 3:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparentblack);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 4:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparentblack);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 5:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparentblack);
                        interestSort.setBackgroundResource(R.color.transparent);
                        break;
                    case 6:
                        dateDescSort.setBackgroundResource(R.color.transparent);
                        dateAscSort.setBackgroundResource(R.color.transparent);
                        companyDescSort.setBackgroundResource(R.color.transparent);
                        companyAscSort.setBackgroundResource(R.color.transparent);
                        amountDescSort.setBackgroundResource(R.color.transparent);
                        amountAscSort.setBackgroundResource(R.color.transparent);
                        interestSort.setBackgroundResource(R.color.transparentblack);
                        break;

                }
                // Each row and the close button get their own listener object holding this
                // activity.
                dateDescSort.setOnClickListener(new EStatementCloseListener(EStatementActivity.this));
                dateAscSort.setOnClickListener(new EStatementSelectListener(EStatementActivity.this));
                companyDescSort.setOnClickListener(new EStatementOptionListener(EStatementActivity.this));
                companyAscSort.setOnClickListener(new EStatementPaymentListener(EStatementActivity.this));
                amountDescSort.setOnClickListener(new EStatementReceiptListener(EStatementActivity.this));
                amountAscSort.setOnClickListener(new EStatementStatementListener(EStatementActivity.this));
                interestSort.setOnClickListener(new EStatementConfirmListener(EStatementActivity.this));
                closeButton.setOnClickListener(new EStatementDismissListener(EStatementActivity.this));

                // Width is w/2 + w/6 with integer division; on a 1080-pixel-wide screen that is
                // 540 + 180 = 720, about two thirds of the width.
                sortPopup = new PopupWindow(
                        sortLayout, (int)((screenWidth/2) + (screenWidth/6)), LinearLayout.LayoutParams.WRAP_CONTENT);

                // A background drawable plus outside touchability lets a tap outside the popup
                // dismiss it, which then runs the dismiss listener.
                sortPopup.setBackgroundDrawable(new BitmapDrawable());
                sortPopup.setOutsideTouchable(true);
                sortPopup.setOnDismissListener(new EStatementDismissListener2(EStatementActivity.this));
                sortPopup.showAsDropDown(view);

            }
        });

        // Any focus change on the search box, gained or lost, collapses the app bar.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                appBarLayout.setExpanded(false);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches hand the current text to the adapter's filter, an empty box
                // passing ""; before any report is loaded the adapter is null and typing has no
                // effect.
                if(searchEdit.getText().toString().length() == 0){
                    if(adapter!=null){
                        adapter.filter("");

                    }
                }else{
                    if(adapter != null) {
                        adapter.filter(searchEdit.getText().toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The button opens ContactActivity and logs a select_content analytics event naming the
        // button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EStatementActivity.this, ContactActivity.class);
                startActivity(i);
                Bundle params = new Bundle();
                params.putString("item_id", "fab_estatement_contact");
                params.putString("item_name", "ContactActivity");
                params.putString("content_type", "fab_estatement_ContactActivity");
                APP._instance.mFirebaseAnalytics.logEvent("select_content", params);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }
    /**
     * The home/up arrow closes this screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem mi) {

        int id = mi.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(mi);
        }
    }
    /**
     * These four callbacks keep isVisible in step with the screen so that background results do
     * not show dialogs while it is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Cancelling a running task on stop means the download's results are not applied after the
     * screen has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        if(statementTask != null && statementTask.getStatus() == AsyncTask.Status.RUNNING) {
            statementTask.cancel(true);
        }
    }

    /**
     * The loading dialog is dismissed before the activity is destroyed so its window is not left
     * attached.
     */
    @Override
    protected void onDestroy() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The first pull only shows a hint, stops the spinner and posts ResetCounterRunnable after 10
     * seconds; a second pull while reloadCount is 1 shows "Reloading..." and posts
     * RefreshStatementRunnable after 5 seconds.
     */
    public void reload() {
        if(reloadCount<1) {
            reloadCount++;
            Toast.makeText(EStatementActivity.this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            try{
                new Handler().postDelayed(new ResetCounterRunnable(this), 10000);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(EStatementActivity.this, "Reloading...", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new RefreshStatementRunnable(this), 5000);
        }
    }


    /**
     * Builds the download as an anonymous StatementDialogHost, stores it in statementTask so
     * onStop and the dialog's cancel can stop it, and runs it with the user id.
     */
    public void loadStatement(String userId) {
        statementTask = new StatementDialogHost(userId) {
            @Override
            protected void onPreExecute() {
                sortButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                if(isVisible) {
                    try {
                        progressDialog = ProgressDialog.show(EStatementActivity.this, "", "Loading statement",
                                true, true, new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        if (statementTask != null) {
                                            statementTask.cancel(true);
                                        }
                                    }

                                });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // The result is cast to String; the literal "error", in any case, means the request
            // failed, and anything else is parsed as a ContributionReport.
            protected void onPostExecute(Object query) {
                String result = (String)query;
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressBar.setVisibility(View.INVISIBLE);
                if ((!result.equalsIgnoreCase("error"))) {
                    ContributionReport contributionReport = new ContributionReport(result);
                    // A non-"Success" response shows that message in a dialog whose Okay button
                    // finishes the screen.
                    if(contributionReport.getResponseMessage().equalsIgnoreCase("Success")) {
                        statementItems = contributionReport.loadEntries();
                        Collections.sort(statementItems);
                        statementDate = contributionReport.getDateRange();
                        String[] summary = contributionReport.summarize(EStatementActivity.this);
                        grandTotal = summary[0];
                        contributions = summary[1];
                        interest = summary[2];
                        withdraws = summary[3];
                        adapter = new TransactionAdapter(EStatementActivity.this, statementItems);
                        recyclerView.setAdapter(adapter);
                        grandTotalText.setText(grandTotal);
                        contributionsText.setText(contributions);
                        interestText.setText(interest);
                        withdrawsText.setText(withdraws);
                        statementDateText.setText(statementDate);
                        // After the views are refreshed, sortItems(0) resets the ordering and the
                        // sort button is shown again.
                        adapter.sortItems(0);
                        sortButton.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.INVISIBLE);
                        // Records the update time, then stores the balance and last contribution
                        // as numbers via AppUtils.parseNumberString, the dates of the last and
                        // first entries from their "invoidedate" field, and finally the report
                        // list.
                        AppPreferences app = new AppPreferences(EStatementActivity.this);
                        app.touchLastUpdateDate();
                        String balance = summary[0];
                        String lastTransactionDate = contributionReport.getLastEntry().optString("invoidedate");
                        String lastTransaction = contributionReport.getLastEntry().optString("contribution");
                        String firstTransactionDate = contributionReport.getFirstEntry().optString("invoidedate");
                        app = new AppPreferences(EStatementActivity.this);
                        app.setCurrentBalance(AppUtils.parseNumberString(balance));
                        app = new AppPreferences(EStatementActivity.this);
                        app.setLastTransaction(AppUtils.parseNumberString(lastTransaction));
                        app = new AppPreferences(EStatementActivity.this);
                        app.setLastTransDate(lastTransactionDate);
                        app = new AppPreferences(EStatementActivity.this);
                        app.setSinceDate(firstTransactionDate);
                        // The cache holds a single report, which onCreate later reads back as
                        // element 0.
                        ArrayList<ContributionReport> statementList = new ArrayList<ContributionReport>();
                        statementList.add(contributionReport);
                        app = new AppPreferences(EStatementActivity.this);
                        app.setStatementList(statementList);

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(EStatementActivity.this);
                        builder.setMessage(contributionReport.getResponseMessage()).setPositiveButton("Okay",new FinishOnClickListener(EStatementActivity.this));
                        builder.setCancelable(false);
                        // If the screen is not visible, the dialog is built but never shown.
                        if(isVisible) {
                            builder.show();
                        }
                    }
                } else {
                    // On failure the retry area is shown again; the dialog's listeners are given
                    // this task object, not the activity.
                    refreshLayout.setVisibility(View.VISIBLE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(EStatementActivity.this);
                    builder.setMessage("Failed, check your internet connection")
                            .setPositiveButton("Try again", new StatementRetryListener(this))
                            .setNegativeButton("Cancel", new StatementCheckListener(this));
                    builder.setCancelable(false);
                    if(isVisible) {
                        builder.show();
                    }
                }
            }
        };
        statementTask.execute(new String[]{userId});
    }

    /** The statement download of loadStatement: the screen and the member id it asked for. */
    abstract class StatementDialogHost extends EStatementTask {
        /**
         * Ties the download to the screen instance that created it.
         */
        final EStatementActivity activity = EStatementActivity.this;
        final String statement;
        /**
         * Passes the activity to EStatementTask and keeps the user id it was built with in
         * statement.
         */
        StatementDialogHost(String statement) { super(EStatementActivity.this); this.statement = statement; }
    }
    /**
     * Adds item spacing to the statement list, with different offsets for the first item and for
     * even and odd positions.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            // A view no longer bound to an adapter position gives -1; since -1 % 2 is -1, it falls
            // into the odd branch.
            int position = parent.getChildAdapterPosition(view);
            // With spacing 13 and integer division, spacing/2 is 6 and spacing/3 is 4: item 0 gets
            // only a 6-pixel bottom gap, even items get left 4, right 6 and bottom 4, and odd
            // items get left 6, right 4 and bottom 6. With spacing 6 these become 3 and 2.
            if (position==0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing/2;
                outRect.top = 0;

            } else if (position%2 == 0) {
                outRect.left = spacing/3;
                outRect.right = spacing/2;
                outRect.bottom = spacing/3;
                outRect.top = 0;

            } else {
                outRect.left = spacing/2;
                outRect.right = spacing/3;
                outRect.bottom = spacing/2;
                outRect.top = 0;

            }
        }
    }
}
