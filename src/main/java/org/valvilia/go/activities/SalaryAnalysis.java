/*
 * Shows a salary history screen for a logged-in user, built from statement reports cached in
 * AppPreferences. If the stored id is longer than three characters and the first cached report's
 * response is "Success", onCreate fills the summary fields and writes balance and last-transaction
 * values back to preferences. It also lists one Amount row per date after the first and starts
 * ChartLoadTask. That task builds an achartengine line chart off the UI thread and attaches it in
 * onPostExecute. Without a usable cached report, a SalaryStatementTask is started with the id
 * instead. A short id gets a login prompt. The static screenVisible flag follows the lifecycle,
 * and onStop cancels a running statement task.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.EmploymentAdapter;
import org.valvilia.go.asynchtasks.EStatementTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

public class SalaryAnalysis extends AppCompatActivity {

    TextView interestValue;
    TextView contributionsValue;
    TextView grandTotal;
    TextView statementDate;
    TextView growthRateText;
    ProgressBar progress;
    ProgressBar searchProgress;
    ContributionReport report;

    /**
     * Filled in onCreate from the cached report. They stay empty strings when the report is
     * missing or not "Success".
     */
    public String grandTotalValue = "";
    public String statementDateValue = "";
    public String textL;
    public String textM;
    public String textN;
    RelativeLayout refreshLayout;



    int screenHeight;
    int screenWidth;

    LinearLayout chartContainer;

    int chartMode;

    /**
     * Static and shared by all instances. The lifecycle callbacks set it true in onStart and
     * onResume and false in onPause and onStop.
     */
    static boolean screenVisible;
    ProgressDialog progressDialog;
    Toolbar toolbar;


    /**
     * Static, so it holds the app bar of whichever instance ran onCreate most recently.
     */
    public static AppBarLayout appBar;
    EStatementTask statementTask;

    EmploymentAdapter adapter;
    private LinearLayoutManager layoutManager;
    ArrayList<Amount> amounts;


    RecyclerView recyclerList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_graph_layout);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_USE_LOGO
                | android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_HOME_AS_UP
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Salary Analysis");



        getSupportActionBar().setLogo(R.drawable.ic_logo);


        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);


        appBar = findViewById(R.id.my_appbar_container);
        refreshLayout = findViewById(R.id.refresh_rel);
        grandTotal = findViewById(R.id.grandTotal);
        statementDate = findViewById(R.id.statement_date);
        interestValue = findViewById(R.id.interest_val);
        contributionsValue = findViewById(R.id.contributions_val);
        growthRateText = findViewById(R.id.withdraws_number);
        progress = findViewById(R.id.progress);
        searchProgress = findViewById(R.id.progress_search);
        chartContainer = findViewById(R.id.chart_container);

        // Read from a boolean resource, so its value can differ per device configuration.
        isTablet = getResources().getBoolean(R.bool.isTablet);


        recyclerList = findViewById(R.id.recycler_list);

        layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);



        Display display = null;

        try {
            display = ((WindowManager) SalaryAnalysis.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        } catch (Exception e) {
            e.printStackTrace();
        }


        Point size = new Point();
        // getSize fills the point with the display width and height in pixels.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // half height is computed here but not stored
        if (isTablet) {
            int halfHeight = screenHeight / 2;
        } else if (screenWidth > 720 && screenHeight > 1280) {
            int halfHeight = screenHeight / 2;
        }


        // The chart container is always half the screen height, whatever the tablet branch above
        // computed. For example, a display 1920 pixels high gives 960.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (screenHeight / 2));
        chartContainer.setLayoutParams(params);


        final Intent startIntent = getIntent();
        // The growth rate label is replaced only when the start intent carries a "growthrate"
        // string extra. Otherwise the layout's own text stays.
        if (startIntent != null && startIntent.getExtras() != null && startIntent.getStringExtra("growthrate") != null) {
            growthRateText.setText(startIntent.getExtras().getString("growthrate"));
        }


        String id = new AppPreferences(this).getId();
        // An id of three characters or fewer is treated as a guest and gets the login dialog. The
        // id must not be null, because length() is called on it.
        if (id.length() > 3) {

            ArrayList<ContributionReport> reports = new AppPreferences(SalaryAnalysis.this).getStatementList();

            // Only the first cached report is used, and only when its response message equals
            // "Success" in any letter case. Any other case starts a fresh statement task.
            if (reports != null && !reports.isEmpty() && reports.get(0).getResponseMessage().equalsIgnoreCase("Success")) {
                report = reports.get(0);
                // loadEntries runs before summarize and before the entry and chart getters that
                // are used below.
                report.loadEntries();



                statementDateValue = report.getDateRange();

                // Index 0 becomes the grand total. userCreatedDate is overwritten two lines later,
                // so summary[2] is never displayed.
                String[] summary = report.summarize(this);

                grandTotalValue = summary[0];
                String totalInt = summary[1];
                String userCreatedDate = summary[2];
                String dateCreated = summary[3];

                grandTotal.setText(grandTotalValue);
                // The first entry's "grossamount" fills the contributions field, and the last
                // entry's fills the interest field. A missing key falls back to "0" and displays
                // as zero, while non-numeric text makes parseDouble throw.
                userCreatedDate = AppUtils.formatThousands(Double.parseDouble(report.getFirstEntry().optString("grossamount", "0")));
                String dateJoined = AppUtils.formatThousands(Double.parseDouble(report.getLastEntry().optString("grossamount", "0")));
                contributionsValue.setText(userCreatedDate);
                interestValue.setText(dateJoined);
                statementDate.setText(statementDateValue);


                // Data is present at this point, so the loading spinner and the refresh layout are
                // hidden.
                progress.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);


                //update statement last update time
                new AppPreferences(SalaryAnalysis.this).touchLastUpdateDate();


                // The balance and the last contribution go through parseNumberString before being
                // stored. The two dates are stored exactly as read from the "invoidedate" key, and
                // optString gives an empty string when that key is absent.
                String grandtotal = summary[0];
                String invoicedate = report.getLastEntry().optString("invoidedate");
                String contribution = report.getLastEntry().optString("contribution");
                String sinceDate = report.getFirstEntry().optString("invoidedate");

                new AppPreferences(SalaryAnalysis.this).setCurrentBalance(AppUtils.parseNumberString(grandtotal));
                new AppPreferences(SalaryAnalysis.this).setLastTransaction(AppUtils.parseNumberString(contribution));

                new AppPreferences(SalaryAnalysis.this).setLastTransDate(invoicedate);
                new AppPreferences(SalaryAnalysis.this).setSinceDate(sinceDate);

                try {

                    amounts = new ArrayList<>();

                    // The loop starts at index 1, so the first distinct date gets no list row,
                    // although the chart plots every date. Example: dates for three years give two
                    // rows.
                    for(int i = 1;i<report.getDistinctDates().length;i++){


                        String labelDate = report.getDistinctDates()[i];

                        // The float is printed, parsed back and cast to int, which drops any
                        // fraction. For example, 52000.75 becomes "52000". Float.toString writes
                        // large values as, for example, "1.0E7", which parseDouble still accepts.
                        String labelAmount = "" + (int) Double.parseDouble(Float.toString(report.getChartValues()[i]));


                        Amount amount = new Amount("Annual Gross Salary", labelDate, "", labelAmount, "");

                        amounts.add(amount);
                    }





                    // The adapter is attached only when at least one row exists. With a single
                    // distinct date the list stays without an adapter.
                    if (amounts != null && !amounts.isEmpty()) {

                        adapter = new EmploymentAdapter(SalaryAnalysis.this, amounts);
                        recyclerList.setAdapter(adapter);
                        // Sorting happens after the adapter is attached, so the order shown is
                        // whatever sortItems produces.
                        adapter.sortItems();


                    }


                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }

                if (report != null) {

                    // The "" argument is ignored, because doInBackground reads the outer report
                    // field instead.
                    ChartLoadTask hoster = new ChartLoadTask();
                    hoster.execute("");

                }

            } else {

                // Kept in a field so that onStop can cancel it if the screen stops before it
                // finishes.
                statementTask = new SalaryStatementTask(this, this, id);
                statementTask.execute(new String[]{id});
            }

        } else {

            progress.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("GUEST USER!").setIcon(R.mipmap.ic_launcher).setMessage("Please login to view your statement")
                    .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent login = new Intent(SalaryAnalysis.this, LoginActivity.class);
                            startActivity(login);

                            // When MainActivity is flagged as in the foreground, it is finished
                            // through its static instance, and then this screen closes too.
                            if (MainActivity.isForeground)
                                MainActivity.instance.finish();
                            finish();

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SalaryAnalysis.this.finish();
                }
            });

            // Not cancelable, so the user must pick Login or Cancel, and both choices finish this
            // screen.
            builder.setCancelable(false);
            builder.show();

        }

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
        // Only a task in the RUNNING state is cancelled, and cancel(true) also interrupts its
        // worker thread. A pending or finished task is left alone.
        if (statementTask != null && statementTask.getStatus() == AsyncTask.Status.RUNNING) {
            statementTask.cancel(true);
        }
    }



    /**
     * Carries the finished renderer and dataset from doInBackground to onPostExecute as a single
     * result object.
     */
    public class ChartBundle {

        XYMultipleSeriesRenderer renderer;
        XYMultipleSeriesDataset dataset;

        public ChartBundle(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset) {

            this.renderer = renderer;
            this.dataset = dataset;
        }
    }

    private boolean isTablet;

    /**
     * Reads the outer report field, so it must only be started after report is assigned and
     * loadEntries has run. The chart objects are built on the worker thread, and the view is
     * created on the UI thread.
     */
    class ChartLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            searchProgress.setVisibility(View.VISIBLE);

        }

        @Override
        protected Object doInBackground(Object... params) {


            float[] values = report.getChartValues();
            String[] labels = report.getDistinctDates();


            XYSeries series1 = new XYSeries("Annual Salary");

            // Point i is placed at x = i. values must hold at least as many entries as labels, or
            // indexing past its end throws.
            for (int i = 0; i < labels.length; i++) {

                series1.add(i, values[i]);
            }


            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            dataset.addSeries(series1);

            XYSeriesRenderer renderer1 = new XYSeriesRenderer();
            renderer1.setColor(ContextCompat.getColor(SalaryAnalysis.this, R.color.colorAccent));
            renderer1.setFillPoints(true);
            renderer1.setLineWidth(4f);
            renderer1.setPointStyle(PointStyle.CIRCLE);

            renderer1.setStroke(BasicStroke.SOLID);

            NumberFormat format = NumberFormat.getNumberInstance();
            // Chart value labels show at most one fractional digit with default-locale grouping,
            // so 52000.75 is drawn as 52,000.8 in an English locale.
            format.setMaximumFractionDigits(1);
            renderer1.setChartValuesFormat(format);
            renderer1.setDisplayChartValues(true);
            renderer1.setChartValuesTextSize(13);


            XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
            r.setChartTitle("");
            r.setYTitle("Annual Gross Salary");
            r.setXTitle("");
            r.setChartTitleTextSize(28f);
            r.setAxisTitleTextSize(24f);
            r.setLabelsTextSize(24f);

            r.setZoomButtonsVisible(false);

            r.setPanEnabled(false, false);
            r.setClickEnabled(false);

            r.setZoomEnabled(false, false);


            r.setShowGridY(true);
            r.setShowGridX(true);
            r.setGridColor(Color.WHITE);
            r.setGridLineWidth(1f);


            r.setShowLegend(false);
            r.setDisplayValues(true);
            r.setShowGrid(true);

            r.setZoomEnabled(false);
            r.setExternalZoomEnabled(false);
            r.setAntialiasing(true);


            r.setInScroll(false);

            r.setXLabelsAlign(Paint.Align.RIGHT);
            r.setYLabelsAlign(Paint.Align.RIGHT);
            r.setTextTypeface("sans_serif", Typeface.NORMAL);
            r.setYLabels(values.length * 2);
            r.setXLabels(labels.length);
            // This later call replaces the label count set just before it. The date text labels
            // added further down are kept.
            r.setXLabels(-1);

            // The Y axis runs from the smallest plotted value to the largest, so every point
            // stays within the axis range.
            r.setYAxisMin(series1.getMinY());
            r.setYAxisMax(series1.getMaxY());

            r.setXAxisMin(0);
            // The X axis ends one unit past the last point index. For example, five dates give
            // points at 0 to 4 on an axis from 0 to 5.
            r.setXAxisMax(labels.length);

            r.setBackgroundColor(ContextCompat.getColor(SalaryAnalysis.this, R.color.white));
            r.setApplyBackgroundColor(true);
            r.setScale(2f);
            r.setPointSize(5f);

            r.setAxesColor(Color.BLUE);
            r.setLabelsColor(Color.BLUE);


            int[] margins = new int[4];

            // achartengine reads the margins in the order top, left, bottom, right.
            margins[0] = 60;
            margins[1] = 150;
            margins[2] = 100;
            margins[3] = 50;
            // The alpha is 0, so the margin area is fully transparent.
            r.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
            r.setMargins(margins);


            for (int i = 0; i < labels.length; i++) {

                // Each point index gets its date as the axis text.
                r.addXTextLabel(i, labels[i]);
            }


            // 315 degrees slants the date labels so long dates fit under the axis.
            r.setXLabelsAngle(315f);


            r.addSeriesRenderer(renderer1);

            return new ChartBundle(r, dataset);
        }

        @Override
        protected void onPostExecute(Object result) {
            ChartBundle chartBundle = (ChartBundle) result;

            searchProgress.setVisibility(View.GONE);

            // Removing the old views first means a repeated load replaces the chart instead of
            // stacking a second one.
            chartContainer.removeAllViews();


            GraphicalView chartView = ChartFactory.getLineChartView(SalaryAnalysis.this, chartBundle.dataset, chartBundle.renderer);

            chartContainer.addView(chartView);


            // When chartMode is 2, AppBarCollapseRunnable is posted to run 2000 ms after the chart
            // is attached.
            if (chartMode == 2) {
                new Handler().postDelayed(new AppBarCollapseRunnable(this), 2000);
            }
        }
    }


}
