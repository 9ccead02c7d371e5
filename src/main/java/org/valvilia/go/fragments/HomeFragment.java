/*
 * Builds the home dashboard. It binds the balance, transaction, projection and employment views
 * from frag_home, fills them from values saved in AppPreferences, and attaches listeners that open
 * detail screens or start a refresh. On creation it checks when data was last fetched. If that was
 * recent, it only dismisses the progress overlay after a delay; otherwise it starts a
 * HomeAnalysisTask for the stored member id. Running tasks are cancelled in onStop and
 * onDestroyView, and onResume reloads the balance texts each time the fragment returns.
 */
package org.valvilia.go.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.asynchtasks.ProfileTask;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class HomeFragment extends Fragment {

    /**
     * Set to the most recent instance in onCreateView so other classes can reach the fragment; it
     * keeps pointing at the last one created.
     */
    public static HomeFragment homeInstance;

    TextView balanceText;
    TextView updatedText;
    TextView transText;
    TextView lastDateText;
    TextView exitAgeText;
    TextView projectedText;
    TextView growthText;
    TextView growthPeriodText;
    LinearLayout employmentHistoryLayout;
    LinearLayout projectionLayout;
    LinearLayout statementLayout;
    /**
     * This is the loading overlay. Either HideProgressRunnable or onCreateView hides it, depending
     * on the freshness check.
     */
    public RelativeLayout progressLayout;
    RelativeLayout salaryRelLayout;
    RelativeLayout employmentRelLayout;
    RelativeLayout recentRelLayout;
    public Button refreshButton;
    public Button benefitsButton;
    private ProgressBar homeProgressBar;
    /**
     * This field is package-visible so RefreshClickListener can cancel and replace it.
     * onCreateView also tests it before drawing the saved summary.
     */
    org.valvilia.go.asynchtasks.AnalysisTask fetchTask;
    ProfileTask accountTask;
    /**
     * This flag is read only in onCreateView. When a refresh is due and the flag is true, the
     * overlay is dismissed instead of starting a fetch.
     */
    boolean dataLoaded = false;
    private boolean isTablet;
    Display display;
    int screenWidth;
    int screenHeight;

    /**
     * Fills the projection and employment sections from saved preferences. Any missing or
     * malformed value throws, such as a non-numeric exit age or balance, or an employer entry with
     * fewer than three lines. The catch prints the exception and leaves the views as far as they
     * had been filled.
     */
    public void populateSummary(){
        try {
            AppPreferences appPreferences = new AppPreferences(this.getActivity());
            String exitAge = appPreferences.getExitAge();
            appPreferences = new AppPreferences(this.getActivity());
            String projBal = appPreferences.getProjectedBalance();
            appPreferences = new AppPreferences(this.getActivity());
            String growthrate = appPreferences.getGrowthRate();


            appPreferences = new AppPreferences(this.getActivity());
            String empHist1 = appPreferences.getEmployer1();
            appPreferences = new AppPreferences(this.getActivity());
            String empHist2 = appPreferences.getEmployer2();


            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int exitAgeYears = Integer.parseInt(exitAge);

            // The stored exit age is added to the current year as a count of years. With a stored
            // value of 25, the label shows the year 25 years from now, while the text before it
            // stays fixed.
            int finalYear = currentYear + exitAgeYears;

            exitAgeText.setText("Age 60yrs (" + finalYear + ")");
            projectedText.setText("" + org.valvilia.go.AppUtils.formatThousands(Double.parseDouble(projBal)));
            growthText.setText(growthrate + "%");

            // Old rows are removed first so repeated calls do not stack duplicate entries.
            employmentHistoryLayout.removeAllViews();
            // One row is always built from employer 1; a second is added only when employer 2 is
            // non-empty.
            int numRows = 1;
            if (empHist2.length() > 0) {
                numRows = 2;
            }
            for (int i=0; i<numRows; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.employement_home_row, null, false);
                TextView dateTxt = view.findViewById(R.id.emp_date);
                TextView empTxt = view.findViewById(R.id.emp_company);
                TextView contTxt = view.findViewById(R.id.emp_contribution);
                if (i == 0) {
                    // Each employer entry holds the date, the company name and the contribution on
                    // separate lines, in that order. The contribution line must parse as a double
                    // for the row to be completed.
                    String[] row1 = empHist1.split("\n");

                    dateTxt.setText(row1[0]);
                    empTxt.setText(row1[1]);

                    contTxt.setText("UGX "+org.valvilia.go.AppUtils.formatThousands(Double.parseDouble(row1[2])));
                } else {
                    String[] row2 = empHist2.split("\n");

                    dateTxt.setText(row2[0]);
                    empTxt.setText(row2[1]);

                    contTxt.setText("UGX "+org.valvilia.go.AppUtils.formatThousands(Double.parseDouble(row2[2])));
                }

                employmentHistoryLayout.addView(view);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Unlike populateSummary, this has no catch. A stored amount that does not parse after
     * AppUtils.parseNumberString makes parseDouble throw to the caller.
     */
    public void updateBalances(){
        //populate the amount
        AppPreferences appPreferences = new AppPreferences(this.getActivity());
        // parseNumberString reshapes the saved balance text before parseDouble reads it. The value
        // is then shown as UGX followed by the thousands-formatted number.
        double bal = Double.parseDouble(org.valvilia.go.AppUtils.parseNumberString(appPreferences.getCurrentBalance()));
        StringBuilder tempVal = new StringBuilder("UGX ");
        tempVal.append(org.valvilia.go.AppUtils.formatThousands(bal));
        balanceText.setText(tempVal.toString());

        appPreferences = new AppPreferences(this.getActivity());
        String upDate = appPreferences.getLastUpdateDate();
        updatedText.setText("Updated on: "+upDate);

        //transactions
        appPreferences = new AppPreferences(this.getActivity());
        double transVal = Double.parseDouble(org.valvilia.go.AppUtils.parseNumberString(appPreferences.getLastTransaction()));
        StringBuilder tempVal2 = new StringBuilder("UGX ");
        tempVal2.append(org.valvilia.go.AppUtils.formatThousands(transVal));
        transText.setText(tempVal2.toString());

        appPreferences = new AppPreferences(this.getActivity());
        String lastDate = appPreferences.getLastTransDate();

        // The saved date of the last transaction is reformatted into a month-and-year label.
        lastDateText.setText(org.valvilia.go.AppUtils.formatMonthYear(lastDate));
    }
    /**
     * Shows a tooltip on the statement tile while the card-statement flag is set. Dismissing the
     * tooltip anywhere clears the flag, so later calls show nothing. Errors while building or
     * showing the guide are printed and ignored.
     */
    public void showStatementGuide(){
        try {
            AppPreferences appPreferences = new AppPreferences(this.getActivity());
            boolean isCardStatement = appPreferences.getCardStatement();

            if (isCardStatement) {
                //Show tooltip with new guide
                GuideView.Builder statementGuide = new GuideView.Builder(this.getActivity());
                statementGuide.setTitle("Go e-Statement!");
                statementGuide.setContentText("Tap to view detailed statement\n with interest earned \n and Search or Filter options.");
                statementGuide.setTargetView(statementLayout);
                statementGuide.setContentTextSize(12);
                statementGuide.setTitleTextSize(14);
                statementGuide.setDismissType(smartdevelop.ir.eram.showcaseviewlib.config.DismissType.anywhere);
                statementGuide.setGuideListener(new smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        AppPreferences appPreferences = new AppPreferences(getActivity());
                        appPreferences.setCardStatement(false);
                    }
                });

                GuideView guideView = statementGuide.build();
                guideView.show();
            }
        }catch (Exception ex){ex.printStackTrace();}
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        // Both tasks are cancelled when the fragment stops, so their work does not continue while
        // it is off screen. cancel(true) also lets the worker thread be interrupted.
        if (fetchTask != null)
            fetchTask.cancel(true);

        if (accountTask != null)
            accountTask.cancel(true);

        super.onStop();
    }

    @Override
    public void onResume() {
        // Balances are reloaded on every resume, so values saved by other screens or by a finished
        // refresh appear when the user comes back.
        updateBalances();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The cancellation is repeated here so that no task keeps running once the views these
        // fields point to are gone.
        if (fetchTask != null)
            fetchTask.cancel(true);

        if (accountTask != null)
            accountTask.cancel(true);

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        homeInstance = this;
        homeProgressBar = view.findViewById(R.id.progress);
        balanceText = view.findViewById(R.id.acc_bal);
        updatedText = view.findViewById(R.id.acc_bal_date);
        transText = view.findViewById(R.id.trans_val);
        lastDateText = view.findViewById(R.id.last_date_txt);
        exitAgeText = view.findViewById(R.id.exit_age_val);
        projectedText = view.findViewById(R.id.projected_amount);
        growthText = view.findViewById(R.id.growth_val);
        growthPeriodText = view.findViewById(R.id.growth_period);
        employmentHistoryLayout = view.findViewById(R.id.emp_history_lin);
        progressLayout = view.findViewById(R.id.rel_progress);
        projectionLayout = view.findViewById(R.id.rel_projection);
        salaryRelLayout = view.findViewById(R.id.rel_salary);
        employmentRelLayout = view.findViewById(R.id.rel_emp);
        recentRelLayout = view.findViewById(R.id.recent_rel);
        benefitsButton = view.findViewById(R.id.benefits_btn);
        refreshButton = view.findViewById(R.id.refreshbtn);
        statementLayout = view.findViewById(R.id.rel_statement);

        // Each listener keeps this fragment so that, when clicked, it can reach the fragment's
        // activity and package-visible fields.
        benefitsButton.setOnClickListener(new BenefitsClickListener(this));

        statementLayout.setOnClickListener(new EStatementClickListener(this));

        recentRelLayout.setOnClickListener(new EStatementRecentListener(this));

        salaryRelLayout.setOnClickListener(new SalaryClickListener(this));

        employmentRelLayout.setOnClickListener(new EmploymentClickListener(this));

        projectionLayout.setOnClickListener(new ProjectionClickListener(this));

        refreshButton.setOnClickListener(new RefreshClickListener(this));

        // isTablet comes from a boolean resource, so its value follows the resource qualifiers of
        // the running device.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        try{
            WindowManager wm = (WindowManager)this.getActivity().getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();}catch(Exception ex){display = null; ex.printStackTrace();}
        Point size  = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // The card width starts at the full screen width. Tablets, and phones larger than 720 by
        // 1280 pixels, use half the screen height instead, so a 1080 by 1920 phone gets 960.
        int cardWidth = screenWidth/1;
        if(isTablet){
            cardWidth = screenHeight/2;
        }else{
            if(screenWidth>720 && screenHeight>1280){
                cardWidth = screenHeight/2;
            }
        }

        AppPreferences appPreferences = new AppPreferences(this.getActivity());
        String memberNo = appPreferences.getId();
        // The saved summary is drawn only when no fetch task exists yet, a member id is stored,
        // and the saved employment history has at least one entry.
        if(fetchTask==null && memberNo.length()>0) {
            ArrayList<Amount> amountList = new AppPreferences(this.getActivity()).getEmploymentHistory();
            if (amountList != null && !amountList.isEmpty()) {
                populateSummary();
            }
        }

        // The freshness check runs only while MainActivity has not yet recorded that the server
        // was checked.
        if(!MainActivity.instance.serverChecked) {
            //last fetched
            try {
                AppPreferences prefs = new AppPreferences(this.getActivity());
                long lastFetched = prefs.getLastUpdateDatetime();
                long currentDate = 0;
                SimpleDateFormat dateFormatData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Formatting the current time and parsing it back drops the milliseconds, so
                    // currentDate holds whole seconds. If parsing fails, currentDate stays 0.
                    currentDate = dateFormatData.parse(dateFormatData.format(new Date())).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                long diff = currentDate - lastFetched;

                // diff is split into whole days and the hours left over, both truncated. A gap of
                // 2 hours 59 minutes gives diffDays 0 and diffHours 2, while 1 day 3 hours gives 1
                // and 3.
                int diffDays = (int) (diff / (1000L * 60 * 60 * 24));
                int diffHours = (int) ((diff / 1000 - (diffDays * 86400)) / 3600);


                //don't refresh if the last fetch was at most 2 hours ago

                if (diffDays <= 0 && diffHours <= 2) {
                    // This branch is taken for any gap under three hours of real time, because the
                    // hours are truncated, and also for a negative gap. No fetch starts here.
                    Handler handler = new Handler();
                    // The Handler binds to the calling thread's looper, which is the main thread
                    // during onCreateView, so the overlay is hidden there after 3000 ms.
                    handler.postDelayed(new HideProgressRunnable(this), 3000);
                } else if (!dataLoaded) {
                    AppPreferences appPreferences2 = new AppPreferences(this.getActivity());
                    String memberNo2 = appPreferences2.getId();
                    // The member id is read again and passed both to the task's constructor and as
                    // its execute argument. The task is stored in fetchTask so that onStop,
                    // onDestroyView and the refresh button can cancel it.
                    fetchTask = new HomeAnalysisTask(this, memberNo2);
                    fetchTask.execute(new String[]{memberNo2});
                } else {
                    // A refresh is due but data is already loaded, so the splash and guides are
                    // shown and the overlay is hidden right away.
                    MainActivity.instance.showSplashAndGuides();
                    progressLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any failure during the check falls back to dismissing the overlay, so the screen
                // is not left covered by it.
                ex.printStackTrace();
                MainActivity.instance.showSplashAndGuides();
                progressLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Starts a ProfileTask for the given member number and keeps it in accountTask so onStop and
     * onDestroyView can cancel it.
     */
    public void fetchAccountData(String memberNo){
        accountTask = new ProfileTask(this.getActivity()){
            @Override
            protected void onPostExecute(Object o) {
                String response = (String)o;
            }

            @Override
            protected void onPreExecute() {

            }
        };
        accountTask.execute(new String[]{memberNo});
    }
}
