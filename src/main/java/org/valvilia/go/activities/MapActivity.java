/*
 * Shows places in a MapFragment, choosing a layout from a mode string passed in the intent extras.
 * In "near" and "single" modes the swipe label, spinner and map layouts are hidden and the map
 * container is stretched to fill the screen, using the first shared slider item or the intent's
 * own coordinates as fragment arguments. In any other mode only the spinner is hidden and the
 * pager drives the map: each time paging settles, the current slide in the static sliders list is
 * packed into a new MapFragment that replaces the previous one.
 */
package org.valvilia.go.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.classes.SliderClass;
import org.valvilia.go.fragments.MapFragment;

@SuppressLint("NewApi")
public class MapActivity extends AppCompatActivity {

	private Toolbar toolbar;

    private Spinner spinner;
	ViewPager viewPager;
	ProgressBar progressBar;
	FrameLayout mapContainer;
	RelativeLayout mapLayout;
	RelativeLayout spinnerLayout;
	TextView swipeLabel;
	/**
	 * Static list the pager listener reads by page index; it is shared by every instance and must
	 * line up with the pager's pages, since the slide is fetched with get(curitem).
	 */
	public static ArrayList<SliderClass> sliders;
	String mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mapdetails_layout);

			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setLogo(R.drawable.ic_logo);
			toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

			viewPager = findViewById(R.id.view_pager);
			progressBar = findViewById(R.id.progressBar1);
			mapContainer = findViewById(R.id.map_container);
			swipeLabel = findViewById(R.id.swipe_lable);
			mapLayout = findViewById(R.id.relmap);
			spinner = findViewById(R.id.spinner);
			spinnerLayout = findViewById(R.id.rel_spinner);


			ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}

				@Override
				public void onPageSelected(int i) {

				}

				@Override
				public void onPageScrollStateChanged(int i) {
					// once the pager settles, show the current slide on the map
					if(i == 0){
						// State 0 is ViewPager.SCROLL_STATE_IDLE; a null sliders list leaves the
						// map unchanged, and a list shorter than the pager throws
						// IndexOutOfBoundsException.
						if(sliders != null){
							int curitem = viewPager.getCurrentItem();
							Bundle bundle = new Bundle();
							bundle.putDouble("lat", sliders.get(curitem).latitude);
							bundle.putDouble("longt", sliders.get(curitem).longitude);
							bundle.putString("name", sliders.get(curitem).name);
							bundle.putString("desc", sliders.get(curitem).description);
							bundle.putString("photo", sliders.get(curitem).photo);
							Fragment mapFragment = new MapFragment();
							mapFragment.setArguments(bundle);
							// replace() swaps out whatever fragment sits in map_container, so only
							// one map tagged "map" is live; e.g. settling on page 2 shows
							// sliders.get(2).
							getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
						}
					}
				}
			};
			viewPager.addOnPageChangeListener(listener);

			Intent intent = getIntent();
		if(intent != null)
			if( intent.getExtras() != null){
				// mode is dereferenced below with no null check, so whenever extras exist the
				// extra under this key must be present.
				mode = intent.getExtras().getString(APP._instance.adfad()[38]);
				String userId = intent.getExtras().getString("userId");
				// Coordinates fall back to fixed defaults when the extras lack them; the round
				// trip through Double.toString and parseDouble below gives back the same double.
				String latStr = Double.toString(getIntent().getExtras().getDouble("lat", 0.3304544));
				String longStr = Double.toString(getIntent().getExtras().getDouble("longt", 32.5704544));
				// The comparison ignores case, so "Near" or "NEAR" also take this branch.
				if(mode.equalsIgnoreCase("near")){
					swipeLabel.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.GONE);
					// MATCH_PARENT in both directions lets the map take the space freed by the
					// hidden views.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					mapContainer.setLayoutParams(params);
					Bundle bundle = new Bundle();
					// Reads the first shared slider item, so SharedData.sliderItems must hold at
					// least one entry before this mode is opened; desc is the literal "near", not
					// the item's description.
					bundle.putDouble("lat", SharedData.sliderItems.get(0).latitude);
					bundle.putDouble("longt", SharedData.sliderItems.get(0).longitude);
					bundle.putString("name", SharedData.sliderItems.get(0).name);
					bundle.putString("desc", "near");
					bundle.putString("photo", SharedData.sliderItems.get(0).photo);
					Fragment mapFragment = new MapFragment();
					mapFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
					mapContainer.setVisibility(View.VISIBLE);
				}else if(mode.equalsIgnoreCase("single")){
					swipeLabel.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.GONE);
					mapLayout.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					mapContainer.setLayoutParams(params);

					Bundle bundle = new Bundle();
					bundle.putDouble("lat", Double.parseDouble(latStr));
					bundle.putDouble("longt", Double.parseDouble(longStr));
					// These extras are passed through as given; a missing one puts null into the
					// fragment's bundle.
					bundle.putString("name", getIntent().getExtras().getString("name"));
					bundle.putString("desc", getIntent().getExtras().getString("description"));
					bundle.putString("photo", getIntent().getExtras().getString("image"));
					Fragment mapFragment = new MapFragment();
					mapFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, "map").commit();
					mapContainer.setVisibility(View.VISIBLE);
				}else{
					spinnerLayout.setVisibility(View.GONE);
				}

			}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow finishes the activity instead of navigating up, and the item still falls
		// through to the superclass.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Back also just finishes; the fragment transactions above are never added to a back stack, so
	 * there is nothing to pop first.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();

	}

}
