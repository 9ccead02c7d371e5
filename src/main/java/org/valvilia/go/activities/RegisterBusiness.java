/*
 * Hosts the business registration form in a one-page ViewPager, under a toolbar titled REGISTER
 * BUSINESS with an up arrow. onCreate must run before anything uses the static instance or its
 * viewPager, since both are set only there.
 */
package org.valvilia.go.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.valvilia.go.R;
import org.valvilia.go.fragments.BusinessRegistrationFragment;

/**
 * Registration of a business that the company search does not find, opened from EmployerList's
 * Register button: a pager of the registration pages (BusinessRegistrationFragment), which moves it
 * through instance.viewPager.
 */
public class RegisterBusiness extends AppCompatActivity {
    // Set in onCreate, so it points at the last created instance.
    public static RegisterBusiness instance;
    /**
     * Public because it is reached from outside as instance.viewPager.
     */
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_business);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("REGISTER BUSINESS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
        instance = this;
        viewPager = findViewById(R.id.viewpager);
        // A getCount of 1 makes a single page; FragmentPagerAdapter calls getItem only when the
        // pager first needs that page, so one BusinessRegistrationFragment is built per pager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new BusinessRegistrationFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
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
