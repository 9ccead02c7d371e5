/*
 * Projection screen with two swipeable tabs, goal-based and salary-based, each holding its own
 * fragment, above a results card. onCreate stores the card's views in static fields so that
 * fragments can call the static showProjection and expandAppBar to fill in and reveal results.
 * Those calls work only after onCreate has run, and they act on the views of the instance created
 * last. Back and the home button first return to the first tab and finish the activity only from
 * there. On start the screen shows the stored current balance with thousands separators.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.fragments.GoalBasedFragment;
import org.valvilia.go.fragments.ProjectionFragment;
import org.valvilia.go.util.AppPreferences;

public class ProjectionCalculator extends AppCompatActivity implements SmartTabLayout.TabProvider {

    int screenWidth, screenHeight;
    private boolean isTablet;

    ViewPager viewPager;
    SmartTabLayout tabLayout;

    /**
     * The tab titles fix both the page count and the action bar title shown when a page is
     * selected; index 0 is goal-based and 1 is salary-based.
     */
    private String[] tabTitles={"Goal-Based", "Salary-Based"};

    private Toolbar toolbar;
    public static CardView projectionCard;
    public static TextView projectionValue;
    public static TextView currentBalanceValue;
    public static TextView contributionsValue;
    public static TextView interestValue;
    public static TextView balanceLabel;
    public static AppBarLayout appBar;

    public class ProjectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * The page count follows tabTitles, so it is 2.
         */
        final int pageCount=tabTitles.length;

        public ProjectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 gives a ProjectionFragment; position 0 and any other value give a
            // GoalBasedFragment, and each call builds a new fragment.
            switch (position){
                case 1:
                    return new ProjectionFragment();
                default:
                    return new GoalBasedFragment();
            }
        }

    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        LayoutInflater inflater=LayoutInflater.from(container.getContext());
        Resources r=container.getContext().getResources();

        View tabView=inflater.inflate(R.layout.custom_tab, container, false);
        TextView customTextView=tabView.findViewById(R.id.custom_text);

        // Only positions 0 and 1 get a label, upper-cased, e.g. "GOAL-BASED"; any other position
        // throws, so a new tab needs its own case here.
        switch(position){
            case 0:
                customTextView.setText(tabTitles[position].toUpperCase());
                break;
            case 1:
                customTextView.setText(tabTitles[position].toUpperCase());
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
        }

        return tabView;
    }

    //navigation

    @Override
    public void onBackPressed() {
        // Back steps from the second tab to the first and closes the activity only when the first
        // tab is already showing.
        if(viewPager.getCurrentItem()!=0){
            viewPager.setCurrentItem(0);
        }
        else{
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projections_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Projections");
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

        projectionCard = findViewById(R.id.projection_layout);
        projectionValue = findViewById(R.id.projection_value);
        currentBalanceValue = findViewById(R.id.currentbalance_val);
        contributionsValue = findViewById(R.id.contributions_val);
        interestValue = findViewById(R.id.interest_val);
        balanceLabel= findViewById(R.id.bal_txt);
        appBar = findViewById(R.id.my_appbar_container);

        viewPager=findViewById(R.id.viewpager);
        tabLayout=findViewById(R.id.tabs);
        viewPager.setAdapter(new ProjectionPagerAdapter(getSupportFragmentManager()));

        // The tab provider is set before setViewPager, so the tabs built when the pager is
        // attached come from createTabView.
        tabLayout.setCustomTabView(this);
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page retitles the action bar with that page's tab title, replacing
                // the "Projections" title set above.
                getSupportActionBar().setTitle(tabTitles[position]);
            }
        });

        tabLayout.setVisibility(View.VISIBLE);

        // isTablet comes from a boolean resource, so its value depends on the device's resource
        // qualifiers.
        isTablet=getResources().getBoolean(R.bool.isTablet);
        float scale=getResources().getDisplayMetrics().density;

        Display display = null;
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        if (isTablet) {
            int halfHeight=screenHeight / 2;
        }
        else {
            if (screenWidth > 720 && screenHeight > 1280) {
                //xxhdpi
                int halfHeight=screenHeight / 2;
            }
        }

        // The stored balance string goes through AppUtils.parseNumberString before
        // Double.parseDouble, which throws NumberFormatException if the result is not a number,
        // and onCreate then ends with that exception.
        double balValue=Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(ProjectionCalculator.this).getCurrentBalance()));
        currentBalanceValue.setText(AppUtils.formatThousands(balValue));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                // Home mirrors onBackPressed: from the second tab it returns to the first,
                // otherwise it finishes the activity; returning true marks the item as handled.
                if(viewPager.getCurrentItem()!=0){
                    viewPager.setCurrentItem(0);
                }
                else{
                    this.finish();
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The lifecycle overrides below only pass control to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //lifecycle
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Expands the app bar; appBar must already be set by an earlier onCreate, or this throws
     * NullPointerException.
     */
    public static void expandAppBar() {
        appBar.setExpanded(true);
    }

    /**
     * Fills in the results card and makes it visible; because year is a double, year 10 gives the
     * label "Projected Bal (Yr: 10.0)".
     */
    public static void showProjection(double year, String projection, String totalContributions, String totalInterest) {
        projectionValue.setText(projection);
        contributionsValue.setText(totalContributions);
        interestValue.setText(totalInterest);

        balanceLabel.setText("Projected Bal (Yr: " + year + ")");

        projectionCard.setVisibility(View.VISIBLE);
    }
}
