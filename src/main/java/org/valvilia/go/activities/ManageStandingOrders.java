/*
 * Shows the signed-in member's standing orders in a searchable list and lets them change an
 * order's status. onCreate first shows any orders cached in AppPreferences, then starts
 * StandingOrderTask, whose onPostExecute turns the server's JSON "data" array into SaleItem rows
 * and hands them to showOrders to sort, display and cache again. Two lists share that state:
 * allOrders keeps every fetched order, while orders is what the adapter shows, and filterOrders
 * rebuilds orders from allOrders as the search text changes. submitOrder sends a status change
 * through ManageOrdersHost and reloads the list on success, and onStop cancels a load still
 * running.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.BaseExpandableAdapter;
import org.valvilia.go.adapters.StandingOrderAdapter;
import org.valvilia.go.asynchtasks.DisableStandingOrderTask;
import org.valvilia.go.asynchtasks.ListOrdersTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.SaleItem;
import org.valvilia.go.util.AppPreferences;

public class ManageStandingOrders extends AppCompatActivity {
    /**
     * Set to the live activity in onCreate so other classes can reach the running screen.
     */
    public static ManageStandingOrders instance;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout refreshContainer;
    ProgressDialog loadDialog;
    /**
     * The rows the adapter currently shows; showOrders and filterOrders clear and refill this same
     * list in place.
     */
    List<SaleItem> orders;
    /**
     * The full, unfiltered set from the last load or the cache; the search watcher does nothing
     * while it is null.
     */
    List<SaleItem> allOrders;
    StandingOrderAdapter adapter;
    TextView statusText;
    FloatingActionButton addButton, helpButton;
    EditText searchEdit;
    String infoMessage, memberId;
    ListOrdersTask loadTask;
    /**
     * Counts pulls for reloadOrders: 0 means the next pull only warns, 1 or more means the next
     * pull reloads.
     */
    int pullCount = 0;
    int screenWidth, screenHeight;
    /**
     * Number of orders parsed by the last successful load; showOrders displays it as the total,
     * and filtering does not change it.
     */
    int orderCount = 0;
    ProgressDialog submitDialog;
    private boolean isTablet;
    private AppBarLayout appBar;
    private ProgressBar progressBar, searchProgressBar;
    TextView titleText, infoText;
    LinearLayout filterLayout;
    Toolbar toolbar;
    TextView numberValueText, amountValueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standingorders_list);

        // The screen view is reported to analytics only when MainActivity has been created.
        if (MainActivity.instance != null) {
            FirebaseAnalytics fad = APP._instance.mFirebaseAnalytics;
            if (fad!= null) {
                fad.setCurrentScreen(this, "ManageStandingOrders", "VIEW");
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
        instance = this;
        FirebaseAnalytics.getInstance(this);

        appBar = findViewById(R.id.my_appbar_container);
        searchEdit = findViewById(R.id.search_edit);
        statusText = findViewById(R.id.data_status);
        addButton = findViewById(R.id.fab);
        helpButton = findViewById(R.id.fab_help);
        filterLayout = findViewById(R.id.lin_filter);
        infoText = findViewById(R.id.info_txt);
        numberValueText = findViewById(R.id.numberValueTxt);
        amountValueText = findViewById(R.id.amountValueTxt);
        titleText = findViewById(R.id.title_txt);
        recyclerView = findViewById(R.id.recycler_list);
        swipeRefresh = findViewById(R.id.swipeContainer);
        refreshContainer = findViewById(R.id.refresh_rel);

        searchProgressBar = findViewById(R.id.progress_search);
        progressBar = findViewById(R.id.progress);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadOrders();
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Display display = null;
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Wider spacing between list items on tablets and large screens
        if (isTablet) {
            int spacing = 13;
            recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
            int w = screenHeight / 2;
        } else {
            // Phones above 720x1280 in both directions get the tablet spacing: a 1080x1920 screen
            // gets 13, while exactly 720x1280 fails the strict comparisons and gets 6.
            if (screenWidth > 720 && screenHeight > 1280) {
                int spacing = 13;
                recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
                int w = screenHeight / 2;
            } else {
                int spacing = 6;
                recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
            }
        }
        AppPreferences prefs = new AppPreferences(this);
        // The member id decides below whether a load is attempted at all.
        memberId = prefs.getId();
        infoMessage = prefs.getUserName();
        searchProgressBar.setVisibility(View.GONE);
        infoText.setText(infoMessage);

        if (orders == null || orders.isEmpty()) {


            // An id of more than three characters is treated as a signed-in member; otherwise the
            // spinner and retry area are hidden and nothing is fetched.
            if (memberId.length() > 3) {

                // Show cached orders first, then refresh from the server
                AppPreferences pref = new AppPreferences(this);
                ArrayList<SaleItem> cachedOrders = pref.getStandingOrderList();
                orders = new ArrayList<>();
                if (cachedOrders != null) {
                    orders.addAll(cachedOrders);
                }
                // With a non-empty cache the list appears at once and allOrders is filled so
                // search works before the network answers; loadOrders still runs to refresh it.
                if (orders != null && !orders.isEmpty()) {
                    adapter = new StandingOrderAdapter(this, orders);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    allOrders = new ArrayList<>();
                    allOrders.addAll(orders);
                    loadOrders(memberId);
                } else {

                    loadOrders(memberId);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                refreshContainer.setVisibility(View.GONE);

            }

        } else {
            progressBar.setVisibility(View.GONE);
            adapter = new StandingOrderAdapter(this, orders);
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
            refreshContainer.setVisibility(View.GONE);
        }
        // The retry area starts hidden whichever branch ran above.
        refreshContainer.setVisibility(View.GONE);
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read again from preferences at click time rather than taken from
                // memberId.
                AppPreferences prefs = new AppPreferences(ManageStandingOrders.this);
                String number = prefs.getId();
                if (number.length() > 3) {
                    loadOrders(number);
                } else {
                    progressBar.setVisibility(View.GONE);
                    refreshContainer.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box calls filterOrders with an empty query, which restores every
                // order; before any orders exist, allOrders is null and typing has no effect.
                if (searchEdit.getText().toString().length() == 0) {
                    if (allOrders != null) {
                        filterOrders("");
                    }
                } else {
                    if (allOrders != null) {
                        filterOrders(searchEdit.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ManageStandingOrders.this, AddStandingOrderActivity.class);
                startActivity(intent);
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageStandingOrders.this, ContactActivity.class);
                startActivity(intent);
                // The help tap is logged to analytics after the contact screen is started.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "fabhelp_standingorder_contact");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ContactActivity");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "fabhelp_standingorder_ContactActivity");
                APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        });

        // The stored balance text is first passed through AppUtils.parseNumberString so
        // Double.parseDouble can read it, then shown with thousands grouping after the "UGX "
        // prefix.
        double amount = Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(this).getCurrentBalance()));
        String amountText = "UGX " + AppUtils.formatThousands(amount);
        amountValueText.setText(amountText);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancelling with interruption keeps the task's onPostExecute from running and touching
        // this screen's views after it has stopped.
        super.onStop();
        if (loadTask != null)
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
    }

    /**
     * Sends the member, the standing-order id and its new status ("disable" or "active") to
     * DisableStandingOrderTask. On success the list is reloaded.
     */
    public void submitOrder(final String memberNumber, final String orderId, final String status) {
        // The three values are passed both as task parameters and as fields, so the dialog buttons
        // created in onPostExecute can send the same request again.
        new ManageOrdersHost(memberNumber, orderId, status).execute(new String[]{memberNumber, orderId, status});
    }

    /** The request of submitOrder; its dialog buttons send the same three values again. */
    class ManageOrdersHost extends DisableStandingOrderTask {
        final ManageStandingOrders activity = ManageStandingOrders.this;
        final String memberNumber, orderId, status;

        ManageOrdersHost(String memberNumber, String orderId, String status) {
            this.memberNumber = memberNumber;
            this.orderId = orderId;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled, so it blocks input until
            // onPostExecute dismisses it.
            submitDialog = ProgressDialog.show(ManageStandingOrders.this, "", "Please wait...", true, false);
        }

        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;
            String msg = "";

            if (submitDialog != null)
                submitDialog.dismiss();

            // The task reports a failed request as the literal string "error"; anything else is
            // parsed as a JSON reply.
            if (!result.equalsIgnoreCase("error")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs both a code of 200 and a response of "success", compared
                    // ignoring case after trimming; then the list is reloaded and no dialog is
                    // shown.
                    int code = jsonObject.optInt(APP._instance.adfad()[34]);
                    String response = jsonObject.optString("response");
                    if (code == 200 && response.trim().toLowerCase().equalsIgnoreCase("success")) {
                        loadOrders(memberNumber);
                        return;
                    }
                    if (!jsonObject.optString("data").equalsIgnoreCase("null")) {
                        jsonObject.optString("data");
                    }
                    // On any other reply, the server's own response text is shown with Try again
                    // and Close buttons.
                    msg = response;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManageStandingOrders.this);
                    builder.setTitle("FundMate")
                            .setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(msg)
                            .setPositiveButton("Try again", new ManageStandingOrdersRetryListener(this))
                            .setNegativeButton("Close", new ManageStandingOrdersCloseListener(this));
                    builder.show();
                } catch (JSONException e) {
                    e.toString();
                    Toast.makeText(ManageStandingOrders.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }


            } else {
                // A network failure offers only Try again, and the dialog can still be cancelled.
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageStandingOrders.this);
                builder.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new ManageStandingOrdersConfirmListener(this));
                builder.show();
            }

        }
    }

    /**
     * Two pulls are needed to reload. With pullCount 0, the first pull sets it to 1, stops the
     * spinner, shows a hint and schedules ManageStandingOrdersResetTask after 10 seconds. Any pull
     * while pullCount is 1 or more shows "Reloading..." and schedules ManageStandingOrdersLoadTask
     * after 2 seconds.
     */
    public void reloadOrders() {
        // The first pull only asks for a second pull; the next one reloads
        if (pullCount < 1) {
            pullCount++;
            Toast.makeText(this, "Pull down again to reload", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            try {

                new Handler().postDelayed(new ManageStandingOrdersResetTask(this), 10000);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return;
        }
        Toast.makeText(this, "Reloading...", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new ManageStandingOrdersLoadTask(this), 2000);
    }

    public void loadOrders(final String number) {
        // Each call starts a new task and replaces the reference in loadTask, so onStop can cancel
        // only the most recent load.
        loadTask = new StandingOrderTask(number);
        loadTask.execute(new String[]{number});
    }

    /** The request of loadOrders; its dialog's Try again loads the same member's orders again. */
    class StandingOrderTask extends ListOrdersTask {
        final ManageStandingOrders owner = ManageStandingOrders.this;
        /**
         * Holds the member number this load was made for.
         */
        final String order;

        StandingOrderTask(String order) {
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            // While loading, the status message, filter bar and add button are hidden and the soft
            // keyboard is closed.
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            infoText.setText(infoMessage);
            filterLayout.setVisibility(View.GONE);
            addButton.hide();
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;

            if (loadDialog != null)
                loadDialog.dismiss();
            addButton.show();
            // The progress bar is made invisible, keeping its space, before the reply is examined.
            progressBar.setVisibility(View.INVISIBLE);
            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt(APP._instance.adfad()[34]);
                    String response = jsonObject.optString("response");
                    // A reply without code 200 and "success" empties allOrders so search finds
                    // nothing, hides the list and shows the server's response text with the app
                    // bar expanded so it can be seen.
                    if (code != 200 || (!response.trim().toLowerCase().equalsIgnoreCase("success"))) {
                        allOrders = new ArrayList<>();
                        recyclerView.setVisibility(View.GONE);
                        jsonObject = new JSONObject(result);
                        statusText.setText(jsonObject.optString("response"));
                        appBar.setExpanded(true);
                        statusText.setVisibility(View.VISIBLE);

                    } else {
                        // Both lists are replaced on success, so rows from the cache or an earlier
                        // load are dropped.
                        JSONArray payloadArray = jsonObject.optJSONArray("data");
                        orders = new ArrayList<>();
                        allOrders = new ArrayList<>();
                        // Rows are parsed only when the first element is a JSON object; an empty
                        // array or an array of plain values shows the status text instead.
                        if (payloadArray != null && payloadArray.length() > 0 && payloadArray.opt(0) instanceof JSONObject) {
                            orderCount = 0;
                            for (int i = 0; i < payloadArray.length(); i++) {

                                // Every element is cast to JSONObject, so a later element that is
                                // not an object throws and lands in the general catch below.
                                JSONObject payObject = (JSONObject) payloadArray.get(i);
                                payObject.optString("id", "unknown");
                                String refN0 = payObject.optString(APP._instance.adfad()[35], "unknown");
                                String category = payObject.optString(APP._instance.adfad()[37], "unknown");
                                String amount = payObject.optString(APP._instance.adfad()[31], "0");
                                String name = payObject.optString(APP._instance.adfad()[30], "unknown");
                                String unit = payObject.optString(APP._instance.adfad()[36], "unknown");
                                // The order's status is read with the same key as the reply's
                                // top-level code.
                                String status = payObject.optString(APP._instance.adfad()[34], "unknown");
                                String date = payObject.optString("registrationdate", "unknown");
                                // The number the order is paid from (its network icon)
                                String phone = payObject.optString("phone", "unknown");
                                ArrayList<Amount> amountList = new ArrayList<>();
                                // The single Amount row gets the title "RefN0: " plus the
                                // reference, an HTML body of the name and phone, and a last field
                                // of reference and status on two lines; for example, reference
                                // "A1" and status "active" give "A1\nactive".
                                Amount amt = new Amount("RefN0: " + refN0, name + "<br></br>Phone: " + phone,
                                        date, amount, refN0 + "\n" + status);
                                amountList.add(amt);
                                SaleItem saleItem = new SaleItem(refN0, name,
                                        category, unit,
                                        amount, date, status, amountList, phone);
                                orders.add(saleItem);
                                orderCount++;

                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                        }

                        // allOrders must be filled before showOrders, because showOrders empties
                        // orders and refills it from allOrders.
                        if (orders != null && !orders.isEmpty()) {
                            allOrders = new ArrayList<>();
                            allOrders.addAll(orders);
                            showOrders();
                        } else {
                            allOrders = new ArrayList<>();
                            recyclerView.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);

                        }

                        return;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    allOrders = new ArrayList<>();
                    recyclerView.setVisibility(View.GONE);
                    statusText.setText("External Application Server is down");
                    appBar.setExpanded(true);
                    statusText.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    allOrders = new ArrayList<>();
                    recyclerView.setVisibility(View.GONE);
                    statusText.setText("External Application Server is down");
                    appBar.setExpanded(true);
                    statusText.setVisibility(View.VISIBLE);
                }

            } else {
                // The dialog cannot be cancelled, so the user must choose Try again or STAY
                // OFFLINE.
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageStandingOrders.this);
                builder.setTitle("Attention!!")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new StandingOrderDeleteListener(this))
                        .setNegativeButton("STAY OFFLINE", new ManageStandingOrdersNoOpListener(this));

                builder.setCancelable(false);
                builder.show();
            }

        }
    }

    /**
     * Acts only when orders is non-empty. It refills orders from allOrders, sorts them with
     * ManageStandingOrdersSortComparator and builds a new adapter. It then shows the filter bar
     * and the total from orderCount, and saves the sorted list as the cache that onCreate reads
     * next time.
     */
    public void showOrders() {
        if (orders != null && !orders.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            orders.clear();
            orders.addAll(allOrders);

            Collections.sort(orders, new ManageStandingOrdersSortComparator(this));
            adapter = new StandingOrderAdapter(this, orders);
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
            refreshContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.VISIBLE);
            String count = AppUtils.formatThousands((double) orderCount);
            numberValueText.setText(count);
            if (!orders.isEmpty()) {

                // The cache is written only after a successful load reaches this point, never from
                // a filtered view.
                AppPreferences pref = new AppPreferences(ManageStandingOrders.this);
                pref.setStandingOrderList(orders);
            }
        }

    }

    public void filterOrders(String text) {
        // The query is lower-cased with the default locale, as is each field it is compared with,
        // so matching ignores case; "Wat" matches an item whose name contains "water".
        text = text.toLowerCase(Locale.getDefault());
        orders.clear();
        // An empty query restores the whole of allOrders.
        if (text.length() == 0) {
            orders.addAll(allOrders);
            allOrders.size();
        } else {
            // An order matches when the query appears anywhere in its name, code, formatted price,
            // price text, category or unit.
            for (SaleItem wp : allOrders) {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(text) ||
                        wp.code.toLowerCase(Locale.getDefault()).contains(text) || wp.formatPrice().toLowerCase(Locale.getDefault()).contains(text)
                        || wp.priceText.toLowerCase(Locale.getDefault()).contains(text) || wp.category.toLowerCase(Locale.getDefault()).contains(text)
                        || wp.unit.toLowerCase(Locale.getDefault()).contains(text)) {
                    orders.add(wp);
                }
            }
        }

        // The adapter is set twice; the one left on screen holds the list after the sort below.
        adapter = new StandingOrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);

        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.GONE);
        ArrayList<SaleItem> ff = new ArrayList<>();
        ff.addAll(orders);
        orders.clear();
        orders.addAll(ff);

        // Search results are ordered by ManageStandingOrdersSortComparator2, not the comparator
        // that showOrders uses.
        Collections.sort(orders, new ManageStandingOrdersSortComparator2(this));
        adapter = new StandingOrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets each row's margins from its adapter position, with no top margin on any row.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // A view being removed can report position -1; since -1 % 2 is -1, not 0, it gets the
            // odd-position margins.
            int position = parent.getChildAdapterPosition(view);
            // The first row has no side margins and half the spacing below it.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing / 2;
                outRect.top = 0;
            } else if (position % 2 == 0) {
                outRect.left = spacing / 3;
                outRect.right = spacing / 2;
                outRect.bottom = spacing / 3;
                outRect.top = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 3;
                outRect.bottom = spacing / 2;
                outRect.top = 0;
            }
        }
    }
}
