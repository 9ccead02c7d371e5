/*
 * Shows the signed-in user's payment history, either individual ("ind") or employer ("emp")
 * payments, first from a list cached in AppPreferences and then from a network request. onCreate
 * wires the views, shows any cached entries and calls fetchPayments; the segment buttons, the
 * retry layout and pull-to-refresh also lead back to a fetch for the current paymentType.
 * PaymentHistoryDialogHandler parses the JSON reply into PriceItem rows held in two lists:
 * allPayments, the full set, and payments, the list the adapter shows. refreshPayments sorts and
 * displays the rows and caches them, and filterPayments narrows payments from allPayments as
 * search text changes. The static isResumed flag follows the start/resume and pause/stop callbacks
 * and decides whether some dialogs may be shown.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.ExpandableTransactionAdapter;
import org.valvilia.go.asynchtasks.EmployerHistoryTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.util.AppPreferences;

public class PaymentHistory extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Static, so it is shared by every instance of this activity. It is true between
     * onStart/onResume and onPause/onStop, and is checked before the loading dialog and some
     * guest-login dialogs are shown.
     */
    static boolean isResumed;
    private AppBarLayout appBar;

    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private boolean isTablet;
    int screenWidth, screenHeight;
    ExpandableTransactionAdapter adapter;
    EditText searchEdit;
    /**
     * The list the current adapter is built on. refreshPayments and filterPayments clear and
     * refill it, so it must be a different list object from allPayments.
     */
    List<PriceItem> payments;
    /**
     * The full, unfiltered result of the last load. It stays null until a load happens, and the
     * search watcher skips filtering while it is null.
     */
    List<PriceItem> allPayments;
    RecyclerView recyclerView;
    TextView grandTotal;
    TextView statementDate;
    /**
     * The id read from AppPreferences. An id longer than three characters counts as a signed-in
     * user, and anything shorter leads to the login prompt.
     */
    String userKey;
    /**
     * Either "ind" or "emp". It decides how a reply is parsed, which header is shown and what the
     * adapter is told.
     */
    String paymentType;
    RadioButton employerButton, individualButton;
    SegmentedGroup typeSegment;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout retryLayout;
    /**
     * Counts pulls for onPullRefresh. A value of 0 means the next pull only arms the reload, and 1
     * or more means the next pull reloads.
     */
    int reloadCount=0;
    TextView statusText;
    ProgressDialog progressDialog;
    /**
     * The most recently started fetch. onStop cancels it, and so does cancelling its loading
     * dialog.
     */
    EmployerHistoryTask fetchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_history_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set here before any code below checks it for permission to show a dialog.
        isResumed = true;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
        appBar = findViewById(R.id.my_appbar_container);



        searchEdit = findViewById(R.id.search_edit);
        grandTotal = findViewById(R.id.grandTotal);
        statementDate = findViewById(R.id.statement_date);
        statusText = findViewById(R.id.data_status);

        recyclerView = findViewById(R.id.recycler_list);
        refreshLayout = findViewById(R.id.swipeContainer);
        retryLayout = findViewById(R.id.refresh_rel);

        typeSegment = findViewById(R.id.segmented2);
        typeSegment.setTintColor(Color.parseColor("#2563a9"));
        individualButton = findViewById(R.id.button21);
        employerButton = findViewById(R.id.button22);
        progressBar = findViewById(R.id.progress);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });


        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // The default display's pixel size is read to choose the list spacing below.
        Display display = null;
        try {
            display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Tablets get spacing 13, as do screens wider than 720 and taller than 1280. Other screens
        // get 6. For example, 1080x1920 gives 13, while 720x1280 gives 6 because both comparisons
        // are strict.
        if (isTablet) {
            ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(13);
            recyclerView.addItemDecoration(itemDecoration);
            int layoutHeight = screenHeight / 2;
        }
        else if (screenWidth > 720 && screenHeight > 1280) {
            ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(13);
            recyclerView.addItemDecoration(itemDecoration);
            int layoutHeight = screenHeight / 2;
        }else {
            ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(6);
            recyclerView.addItemDecoration(itemDecoration);
        }


        AppPreferences mAppPreferences = new AppPreferences(this);
        // The screen opens on the individual tab, so the segment, the title and paymentType all
        // start as "ind".
        paymentType = "ind";
        individualButton.setChecked(true);
        employerButton.setChecked(false);
        getSupportActionBar().setTitle("Individual Payments History");
        userKey = mAppPreferences.getId();
        // If payments already holds entries, they are shown with no fetch.
        if((payments != null && !payments.isEmpty())){
            progressBar.setVisibility(View.GONE);
            adapter = new ExpandableTransactionAdapter(this, payments, paymentType);
            adapter.setOnItemClickListener(new BaseExpandableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                }

                @Override
                public void onItemLongClick(int index) {
                }
            });
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
        }
        else if( userKey.length()>3){
            statementDate.setText(new AppPreferences(this).getUserName()+"    "+userKey);
            // The cached list, which refreshPayments stores, is copied into a new list. Later
            // clears of payments therefore leave the cached object alone.
            ArrayList<PriceItem> paymentList = new AppPreferences(this).getPaymentHistory();
            payments = new ArrayList<>();
            if(paymentList!=null) {
                payments.addAll(paymentList);
            }

            if((payments != null && !payments.isEmpty())){
                adapter = new ExpandableTransactionAdapter(this, payments, paymentType);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                allPayments = new ArrayList<>();
                allPayments.addAll(payments);
                // The header comes from the last entry's note. "ind" shows the stored current
                // balance with thousands separators. Any other value shows the part of that
                // entry's name before "~~". For example, "ABC Ltd ~~ Contributions" gives "ABC
                // Ltd".
                if(payments.get(payments.size()-1).note.equalsIgnoreCase("ind")){
                    grandTotal.setText(new StringBuilder("Current Bal:  UGX ").append(AppUtils.formatThousands(Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(this).getCurrentBalance())))).toString());
                }
                else{
                    String[] inputList =  payments.get(payments.size()-1).name.split("~~");
                    grandTotal.setText(inputList[0].trim());
                }
                // The fetch runs in both branches, so cached rows only fill the screen until the
                // reply arrives.
                fetchPayments(userKey, paymentType);
            }
            else{
                fetchPayments(userKey, paymentType);
            }
        }
        else {
            // Guest path: progress and retry are hidden and a non-cancellable prompt appears.
            // Login opens LoginActivity, finishes MainActivity if it is in the foreground, then
            // finishes this activity. Cancel only finishes this activity.
            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentHistory.this);
            builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your Payment History").setPositiveButton("Login", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(PaymentHistory.this, LoginActivity.class);
                    startActivity(i);
                    if (MainActivity.isForeground) {
                        MainActivity.instance.finish();
                    }
                    PaymentHistory.this.finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PaymentHistory.this.finish();
                }
            });
            builder.setCancelable(false);
            builder.show();


        }



        // Each segment button switches paymentType, rereads the id and fetches again, or prompts a
        // guest to log in.
        individualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIndividualHistory();
            }
        });
        employerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmployerHistory();

            }
        });

        // The retry layout starts hidden. A click rereads the id from preferences instead of using
        // userKey, and the guest dialog is shown only while isResumed is true.
        retryLayout.setVisibility(View.GONE);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences mAppPreferences = new AppPreferences(PaymentHistory.this);
                String id = mAppPreferences.getId();
                if( id.length()>3){
                    fetchPayments(id, paymentType);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentHistory.this);
                    builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your Payment History").setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(PaymentHistory.this, LoginActivity.class);
                            startActivity(i);
                            if (MainActivity.isForeground) {
                                MainActivity.instance.finish();
                            }
                            PaymentHistory.this.finish();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PaymentHistory.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    if (isResumed) {
                        builder.show();
                    }
                }
            }
        });

        // Any focus change on the search field collapses the app bar.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                appBar.setExpanded(false);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores every entry, and other text filters on it. Both do nothing
                // until allPayments has been loaded.
                if(searchEdit.length() == 0 ) {
                    if(allPayments != null  ) {
                        filterPayments("");
                    }
                }
                else{
                    if(allPayments != null  ) {
                        filterPayments(searchEdit.getText().toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //NoOp
            }

            @Override
            public void afterTextChanged(Editable s) {
                //NoOp
            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The up arrow finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
        isResumed = true;
    }
    /**
     * A running fetch is cancelled with interruption. By AsyncTask rules, its onPostExecute then
     * does not run, so no dialog is built after the screen stops.
     */
    @Override
    public void onStop(){
        super.onStop();
        isResumed = false;
        if(fetchTask!=null && fetchTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            fetchTask.cancel(true);
        }
    }



    /**
     * Callers pass the user id and the payment type ("ind" or "emp"). The payment type
     * selects how the response is parsed.
     */
    public void fetchPayments(String userId, final String paymentType){
        // Each call makes a new task and keeps it in fetchTask. The type and id go both to the
        // constructor, for the retry dialogs, and to execute, for the request itself.
        fetchTask = new PaymentHistoryDialogHandler(paymentType, userId);
        fetchTask.execute(new String[]{userId, paymentType});
    }

    /**
     * The history request of fetchPayments. It keeps the payment type and the user id so that
     * its dialogs' retry can send them again.
     */
    class PaymentHistoryDialogHandler extends EmployerHistoryTask {
        /**
         * Refers to the enclosing activity whose views and lists this task updates.
         */
        final PaymentHistory activity = PaymentHistory.this;
        final String paymentType, userId;

        PaymentHistoryDialogHandler(String paymentType, String userId) {
            this.paymentType = paymentType;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. A cancellable, indeterminate "Loading..."
            // dialog appears only while the activity is resumed, and cancelling it cancels
            // fetchTask.
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if(isResumed) {
                progressDialog = ProgressDialog.show(PaymentHistory.this, "", "Loading...", true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (fetchTask != null) {
                            fetchTask.cancel(true);
                        }
                    }
                });
            }
        }
        @Override
        protected void onPostExecute(Object x) {
            // The task returns a String. The literal "error", in any case, marks a failed request
            // and leads to the connection dialog at the end.
            String result = (String)x;
            if(progressDialog!=null){progressDialog.dismiss();}
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            String responseString;
            if(!result.equalsIgnoreCase("error")){
                try {
                    JSONObject obj = new JSONObject(result);
                    // The outer status is read from the key at index 34 of adfad(). It must be
                    // 200, and "response" must equal "success" ignoring case and surrounding
                    // spaces, before any rows are parsed.
                    int errorCode = obj.optInt(APP._instance.adfad()[34]);

                    if(errorCode == 200 && obj.optString("response").trim().toLowerCase().equalsIgnoreCase("success")){
                        JSONObject data = obj.optJSONObject("data");
                        AppPreferences mAppPreferences = new AppPreferences(PaymentHistory.this);
                        // Both lists are reset before parsing, so a reply with no rows leaves no
                        // stale entries behind.
                        payments = new ArrayList<PriceItem>();
                        allPayments = new ArrayList<>();
                        if (paymentType.equalsIgnoreCase("ind")) {
                            // Individual replies need a nested "data" object whose error_code is
                            // 200 and whose "error" is "success". The rows sit in its own "data"
                            // array, and a missing array counts as empty.
                            if (data != null && data.optInt("error_code") == 200 && data.optString("error").trim().toLowerCase().equalsIgnoreCase("success")) {
                                JSONArray details = data.optJSONArray("data");
                                if (details == null) {
                                    details = new JSONArray();
                                }

                                payments = new ArrayList<>();

                                for (int i = 0; i < details.length(); i++) {

                                    JSONObject indPay = (JSONObject) details.get(i);

                                    // Missing fields fall back to the defaults given here. The key
                                    // at index 9 is read twice: raw, with default "PHONE", as the
                                    // second constructor value, and through
                                    // AppUtils.detectNetwork, with default "Mobile Money", as the
                                    // pay mode.
                                    String trn = indPay.optString("trn", "0");
                                    String company = indPay.optString(APP._instance.adfad()[9], "PHONE");
                                    String payMode = AppUtils.detectNetwork(indPay.optString(APP._instance.adfad()[9], "Mobile Money"));
                                    String date = indPay.optString("date_added", "unknown");
                                    String amount = indPay.optString(APP._instance.adfad()[33],"0");
                                    String upldDate = indPay.optString("date_added","0");


                                    String dueDate = indPay.optString(APP._instance.adfad()[34],"0");
                                    ArrayList<Amount> amountList = new ArrayList<Amount>();
                                    Amount payItem;
                                    // Each individual entry gets one child Amount holding its trn.
                                    // Only the first entry (i == 0) also carries dueDate in the
                                    // last slot.
                                    payItem = new Amount("",trn,"","",i == 0 ? dueDate : "");
                                    amountList.add(payItem);
                                    PriceItem price = new PriceItem(trn, company, payMode, date, amount,upldDate, dueDate,
                                            amountList, paymentType);
                                    payments.add(price);
                                }

                                if(!payments.isEmpty()){
                                    // The price of the last parsed entry is converted with
                                    // parseNumberSimple and stored as the last individual payment.
                                    new AppPreferences(PaymentHistory.this).setIndLastPay(AppUtils.parseNumberSimple(payments.get(payments.size()-1).price));
                                }
                            }
                            else {
                                // A failed nested status hides the list and shows the status text.
                                // The empty check further down reaches the same state.
                                recyclerView.setVisibility(View.GONE);
                                statusText.setVisibility(View.VISIBLE);
                            }
                        }
                        //EMPLOYER HISTORY
                        else {
                            // Employer replies need a "schedules" array. Each schedule supplies a
                            // company under "schedule", transaction fields under "trn_details", a
                            // "members" array and an id under the key at index 34, which defaults
                            // to 0.
                            if (data != null && data.optJSONArray("schedules") != null) {
                                JSONArray details = data.optJSONArray("schedules");
                                payments = new ArrayList<>();

                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject schedule = (JSONObject)details.get(i);

                                    JSONObject schedule_portion = schedule.optJSONObject("inputs");
                                    JSONArray members = schedule.optJSONArray("members");
                                    String coy = schedule.optJSONObject("schedule").optString("company");
                                    JSONObject details_portion = schedule.optJSONObject("trn_details");
                                    int paymentId = schedule.optInt(APP._instance.adfad()[34], 0);
                                    // The company and payment type are joined with " ~~ ". The
                                    // employer header splits on "~~" later, so "ABC Ltd" plus
                                    // "Contributions" shows as "ABC Ltd".
                                    String company = coy + " ~~ "+details_portion.optString("payment_type", "Contributions");
                                    String payMode = details_portion.optString("bank", "PHONE");
                                    String date = details_portion.optString("period", "unknown");
                                    String amount = details_portion.optString("total_amount","0");
                                    String uplDate = details_portion.optString("upl_datetime","unknown");
                                    String reference = details_portion.optString("reference","unknown");
                                    String idText = paymentId+"";

                                    ArrayList<Amount> amountList = new ArrayList<Amount>();
                                    // One child Amount is made per member, and only the first
                                    // member carries the schedule id text. A missing or empty
                                    // members array gives a single placeholder child with amount
                                    // "0", so every entry has at least one child row.
                                    if(members != null) {
                                        if(members.length() >0) {
                                            for (int j = 0; j < members.length(); j++) {
                                                JSONObject memB = members.getJSONObject(j);

                                                String nssf = memB.optString("nssf_number", "unknown").trim();
                                                String names = memB.optString("employee_names", "Employee");
                                                String contriType = memB.optString("contribution_type", "NORMAL");
                                                String contriAmount = memB.optString("total_contribution", "0");

                                                Amount payItem;
                                                payItem = new Amount(nssf, names, contriType, contriAmount, j == 0 ? idText : "");
                                                amountList.add(payItem);
                                            }
                                        }
                                        else{
                                            Amount payItem;
                                            payItem = new Amount("","","","0","");
                                            amountList.add(payItem);
                                        }
                                    }
                                    else{
                                        Amount payItem;
                                        payItem = new Amount("","","","0","");
                                        amountList.add(payItem);
                                    }


                                    // For employer entries, the reference takes the first
                                    // constructor slot, where individual entries put trn. The id
                                    // text takes the slot where individual entries put dueDate.
                                    PriceItem price = new PriceItem(reference, company, payMode, date, amount,uplDate, idText,
                                            amountList, paymentType);
                                    payments.add(price);
                                }
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                statusText.setVisibility(View.VISIBLE);
                            }


                        }

                        // A non-empty result is copied into a fresh allPayments and shown by
                        // refreshPayments. An empty one leaves allPayments empty, hides the list
                        // and shows the status text.
                        if ((payments != null && !payments.isEmpty())) {

                            allPayments = new ArrayList<>();
                            allPayments.addAll(payments);
                            refreshPayments();
                        } else {
                            allPayments = new ArrayList<>();
                            recyclerView.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        // When the outer status is not success, the server's "response" text is
                        // shown in a non-cancellable dialog. Its Okay button is handled by
                        // PaymentHistoryExitListener, which gets this task.
                        allPayments = new ArrayList<>();
                        recyclerView.setVisibility(View.GONE);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentHistory.this);
                        alertDialogBuilder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher);
                        responseString = new JSONObject(result).optString("response");
                        alertDialogBuilder.setMessage(responseString).setPositiveButton("Okay", new PaymentHistoryExitListener(this));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();

                    }
                }
                catch (JSONException e) {
                    // A JSONException while parsing clears allPayments, hides the list and shows a
                    // fixed server-down message. PaymentHistoryCloseListener, which gets this
                    // task, handles Okay.
                    e.printStackTrace();
                    allPayments = new ArrayList<>();
                    recyclerView.setVisibility(View.GONE);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentHistory.this);
                    alertDialogBuilder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher).setMessage("External Application Server is down").setPositiveButton("Okay", new PaymentHistoryCloseListener(this));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                }
            }
            else{
                // After a failed request, "Try again" goes to PaymentHistorySortListener and "STAY
                // OFFLINE" goes to PaymentHistoryNoOpListener. Both get this task, which holds the
                // paymentType and userId to resend.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentHistory.this);
                alertDialogBuilder.setTitle("Attention!!").setIcon(R.mipmap.ic_launcher).setMessage("Failed, check your internet connection").setPositiveButton("Try again", new PaymentHistorySortListener(this)).setNegativeButton("STAY OFFLINE", new PaymentHistoryNoOpListener(this));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            }

        }


    }

    public void onPullRefresh() {
        // The first pull only arms the reload; a second pull actually reloads.
        if(reloadCount<1) {
            // The first pull stops the spinner at once and schedules a PaymentHistoryResetTask on
            // a main-thread Handler after 10 seconds.
            reloadCount++;
            Toast.makeText(this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            try {
                Handler h = new Handler();
                h.postDelayed(new PaymentHistoryResetTask(this), 10000);
            }catch (Exception ex){ex.printStackTrace();}
        }
        else{
            // An armed pull shows "Reloading..." and posts a PaymentHistoryRefreshTask after 2
            // seconds.
            Toast.makeText(this, "Reloading...", Toast.LENGTH_SHORT).show();
            Handler h = new Handler();
            h.postDelayed(new PaymentHistoryRefreshTask(this), 2 * 1000);
        }
    }


    /**
     * Adds uneven spacing around list rows based on adapter position, using integer division of
     * the spacing value.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view with no adapter position gives -1. In Java, -1 % 2 is -1, so such a view
            // takes the odd-position branch.
            int position = parent.getChildAdapterPosition(view);

            // Position 0 gets only a bottom gap of spacing/2. Even positions get left spacing/3,
            // right spacing/2 and bottom spacing/3, and odd positions get the reverse. With 13 the
            // values are 6 and 4; with 6 they are 3 and 2. Top is 0 in every case.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing/2;
                outRect.top = 0;
            } else if (position % 2 == 0) {
                outRect.left = spacing / 3;
                outRect.right = spacing / 2;
                outRect.bottom = spacing/3;
                outRect.top = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 3;
                outRect.bottom = spacing/2;
                outRect.top = 0;
            }
        }
    }

    public void showIndividualHistory(){
        // paymentType is set before fetching, so the task, the adapter and the header all use
        // "ind". The title update is wrapped so that a failure there does not stop the fetch.
        paymentType = "ind";
        try {
            getSupportActionBar().setTitle("Individual Payments History");
        } catch (Exception ex) {ex.printStackTrace();}
        AppPreferences mAppPreferences = new AppPreferences(this);
        // The id is reread from preferences on every switch, so signing in elsewhere takes effect
        // here.
        userKey = mAppPreferences.getId();
        if( userKey.length()>3){
            fetchPayments(userKey, paymentType);
        }
        else {
            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentHistory.this);
            builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your Payment History").setPositiveButton("Login", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(PaymentHistory.this, LoginActivity.class);
                    startActivity(i);
                    if (MainActivity.isForeground) {
                        MainActivity.instance.finish();
                    }
                    PaymentHistory.this.finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PaymentHistory.this.finish();
                }
            });
            builder.setCancelable(false);
            // The guest prompt is shown only while the activity is resumed, and otherwise it is
            // built but never shown.
            if (isResumed) {
                builder.show();
            }

        }
    }



    public void showEmployerHistory(){
        // Same flow as showIndividualHistory, except that it sets "emp" and the employer title.
        paymentType = "emp";
        try {
            getSupportActionBar().setTitle("Employer Payments History");
        } catch (Exception ex) {ex.printStackTrace();}
        AppPreferences mAppPreferences = new AppPreferences(this);
        userKey = mAppPreferences.getId();
        if( userKey.length()>3){
            fetchPayments(userKey, paymentType);
        }
        else {
            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentHistory.this);
            builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your Payment History").setPositiveButton("Login", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(PaymentHistory.this, LoginActivity.class);
                    startActivity(i);
                    if (MainActivity.isForeground) {
                        MainActivity.instance.finish();
                    }
                    PaymentHistory.this.finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PaymentHistory.this.finish();
                }
            });
            builder.setCancelable(false);
            if (isResumed) {
                builder.show();
            }

        }
    }


    public void refreshPayments(){
        // Runs only when payments has entries. payments is cleared and refilled from allPayments,
        // so both must be separate, already filled lists.
        if((payments != null && !payments.isEmpty()) ){
            progressBar.setVisibility(View.GONE);
            payments.clear();
            payments.addAll(allPayments);
            // Rows are ordered with PaymentDateComparator, and a new adapter is built on the
            // sorted list each time.
            Collections.sort(payments, new PaymentDateComparator(PaymentHistory.this));
            adapter = new ExpandableTransactionAdapter(PaymentHistory.this, payments, paymentType);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setOnItemClickListener(new BaseExpandableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                }

                @Override
                public void onItemLongClick(int index) {
                }
            });

            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);

            // Here the header follows the current paymentType, while onCreate uses the last
            // entry's note. The employer header reads the last entry of allPayments, which keeps
            // reply order.
            if(paymentType.equalsIgnoreCase("ind")){
                grandTotal.setText(new StringBuilder("Current Bal:  UGX ").append(AppUtils.formatThousands(Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(this).getCurrentBalance())))).toString());
            }
            else{
                String[] inputList =  allPayments.get(allPayments.size()-1).name.split("~~");
                grandTotal.setText(inputList[0].trim());
            }

            recyclerView.setVisibility(View.VISIBLE);
            if(!payments.isEmpty()) {
                // The sorted rows are saved to AppPreferences, and onCreate reads them back as the
                // cached history next time.
                new AppPreferences(this).setPaymentHistory(payments);
            }
        }
    }

    public void filterPayments(String text){
        // Matching is a case-insensitive substring test in the default locale. For example, "abc"
        // matches an entry whose name is "ABC Ltd ~~ Contributions".
        String textFilter = text.toLowerCase(Locale.getDefault());
        payments.clear();
        // Empty text restores every entry. Otherwise, an entry is kept if the text appears in its
        // name, code, formatted price, price text, category or unit.
        if(textFilter.length() == 0 ) {
            payments.addAll(allPayments);
            int count =allPayments.size();

        }
        else {
            for (PriceItem object : allPayments) {
                if (object.name.toLowerCase(Locale.getDefault()).contains(textFilter) || object.code.toLowerCase(Locale.getDefault()).contains(textFilter)
                        || object.formatPrice().toLowerCase(Locale.getDefault()).contains(textFilter) || object.priceText.toLowerCase(Locale.getDefault()).contains(textFilter) ||
                        object.category.toLowerCase(Locale.getDefault()).contains(textFilter) || object.unit.toLowerCase(Locale.getDefault()).contains(textFilter)) {
                    payments.add(object);
                }

            }
        }

        // An adapter is set on the filtered rows here, then replaced below by one built on the
        // same rows after sorting.
        adapter = new ExpandableTransactionAdapter(this, payments, paymentType);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);




        // The matches are copied out and back into payments before sorting, so payments holds only
        // the filtered rows when they are ordered.
        ArrayList<PriceItem> pboject = new ArrayList<>();
        pboject.addAll(payments);
        payments.clear();
        payments.addAll(pboject);
        // Filtered results are ordered like refreshPayments orders them.
        Collections.sort(payments, new PaymentDateComparator(PaymentHistory.this));
        adapter = new ExpandableTransactionAdapter(PaymentHistory.this, payments, paymentType);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }
}
