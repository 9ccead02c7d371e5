/*
 * Shows notifications in a one-page ViewPager of NotificationsFragment and exposes the current
 * activity's AppPreferences through a static accessor. onCreate stores the instance, builds the
 * toolbar and attaches TabsAdapter, whose page count comes from titles. Back and the home arrow
 * both return to page 0 and reset the title before they finish the activity.
 */
package org.valvilia.go.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.valvilia.go.R;
import org.valvilia.go.fragments.NotificationsFragment;
import org.valvilia.go.util.AppPreferences;

public class NotificationsActivity extends AppCompatActivity {

    /**
     * Set in each onCreate and never cleared, so getHelper returns the preferences of the most
     * recently created activity; calling it before any onCreate throws NullPointerException.
     */
    private static NotificationsActivity instance;

	Toolbar toolbar;
	public static ViewPager viewPager;
	/**
	 * Its length is the page count, so with one title the pager has only page 0 and back or home
	 * always finishes.
	 */
	private String[] titles = { "Updates" };

	private AppPreferences helper;

	@Override
	public void onBackPressed() {
		if(viewPager.getCurrentItem() != 0){
			viewPager.setCurrentItem(0);
			getSupportActionBar().setTitle(titles[0]);
		}else{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.notification_activity);

        instance = this;

		helper = new AppPreferences(this);
		
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);
		toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
		Intent intent = getIntent();
		if(intent != null){
			String id = intent.getStringExtra("id");
			String title = intent.getStringExtra("title");
			String details = intent.getStringExtra("details");
			String image = intent.getStringExtra("image");
		}

		getSupportActionBar().setTitle(titles[0]);
		// viewPager is static, so code reading NotificationsActivity.viewPager sees the pager of
		// the latest created activity.
		viewPager = findViewById(R.id.viewpager);
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new TabsAdapter(fm));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Activity activity = this;
		activity.getMenuInflater().inflate(R.menu.main_plain, menu);

		// Returning true makes the inflated menu show.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			if(viewPager.getCurrentItem() != 0){
				viewPager.setCurrentItem(0);
				getSupportActionBar().setTitle(titles[0]);
			}else{
				finish();
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class TabsAdapter extends FragmentPagerAdapter {
		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public Fragment getItem(int position) {

			Fragment frag;
			if(position != 0){

				// Both branches create the same fragment with a one-based number, e.g. page 0 gets
				// newInstance(1).
				frag = NotificationsFragment.newInstance(position + 1);

			}else{

				frag = NotificationsFragment.newInstance(position + 1);

			}
			return frag;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	public static AppPreferences getHelper() {
		return instance.helper;
	}
}
