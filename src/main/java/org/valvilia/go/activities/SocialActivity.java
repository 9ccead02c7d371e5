/*
 * Two-tab screen: a ViewPager whose pages are NewsFragment and TwitterFeedFragment, joined to a
 * TabLayout that takes its labels from the adapter, under a toolbar with an up arrow.
 */
package org.valvilia.go.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.valvilia.go.R;
import org.valvilia.go.fragments.NewsFragment;
import org.valvilia.go.fragments.TwitterFeedFragment;

/**
 * Social media: the fund's news and its Twitter feed, one tab each.
 */
public class SocialActivity extends AppCompatActivity {

    /**
     * Its length sets the page count and its entries the tab labels, so a third title would make a
     * third page, which getItem would fill with the Twitter feed.
     */
    private final String[] titles = {"News", "Twitter"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_social);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only position 0 is the news; every other position gets a new
                // TwitterFeedFragment.
                return position == 0 ? new NewsFragment() : new TwitterFeedFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The TabLayout reads these titles through setupWithViewPager to label its tabs.
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
