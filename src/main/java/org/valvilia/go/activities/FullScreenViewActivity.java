/*
 * Full-screen image pager that fills galleryItems from the launching intent and shows a counter
 * and an HTML description for the current page. The mode string stored under the key at index 38
 * of adfad() picks the source. "many" copies either the featured sliders or the shared gallery and
 * opens at a given position. "profile" shows the locally stored picture, if any, followed by the
 * remote image. Any other value shows one image with its name as the counter. A page-change
 * listener keeps the counter and the description in step with the pager.
 */
package org.valvilia.go.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.ImagePagerAdapter;
import org.valvilia.go.classes.GallareyClass;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.util.AppPreferences;

public class FullScreenViewActivity extends Activity {

	ViewPager pager;
	ImagePagerAdapter adapter;
	TextView counterText;
    TextView detailsText;

	public ArrayList<GallareyClass> galleryItems;

	int currentPosition;
	boolean pageSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		// The screen name is reported only when MainActivity has an instance and analytics is set
		// up.
		if (MainActivity.instance != null && APP._instance.mFirebaseAnalytics != null) {
			APP._instance.mFirebaseAnalytics.setCurrentScreen(this, "FullScreenViewActivity", "VIEW");
		}

		pager = findViewById(R.id.pager);
		counterText = findViewById(R.id.counter_txt);
        detailsText = findViewById(R.id.details_txt);

		galleryItems = new ArrayList<GallareyClass>();

		Intent mIntent = getIntent();
		// getExtras() is dereferenced unchecked, so every launch of this activity must carry
		// extras.
		String action = mIntent.getExtras().getString(APP._instance.adfad()[38]);

		if (action != null && mIntent.getExtras().getString(APP._instance.adfad()[38]).equalsIgnoreCase("many")) {

			// Defaults to 0, and it must index into galleryItems, or the get(position) below
			// throws.
			int position = mIntent.getExtras().getInt("position", 0);

			// In "many" mode the "image" extra selects the source: "sliders", in any case,
			// converts each featured slider into a GallareyClass with its type kept and the last
			// two fields fixed to 0 and ""; any other value copies the shared gallery list.
			if (mIntent.getExtras().getString("image").equalsIgnoreCase("sliders")) {
				for (int i = 0; i< SharedData.featuredSliders.size(); i++) {
					galleryItems.add(new GallareyClass(SharedData.featuredSliders.get(i).description, SharedData.featuredSliders.get(i).name
							, SharedData.featuredSliders.get(i).image, SharedData.featuredSliders.get(i).type, 0, ""));
				}
			}
			else {
				galleryItems.addAll(SharedData.galleryItems);
			}

			adapter = new ImagePagerAdapter(this, galleryItems);
			pager.setAdapter(adapter);

			pager.setCurrentItem(position);
			// Show the position in the top bar
			counterText.setText((position + 1) + "/" + galleryItems.size());
            detailsText.setText(AppUtils.toSpannedHtml(galleryItems.get(position).description));
		}
		else if (mIntent.getExtras().getString(APP._instance.adfad()[38]) != null  && mIntent.getExtras().getString(APP._instance.adfad()[38]).equalsIgnoreCase("profile")) {

			String remoteImage = mIntent.getExtras().getString("image");

			AppPreferences appPreferences = new AppPreferences(this);
			String pic = appPreferences.getProfilePicLocal();
			// A stored path of five characters or fewer counts as none, leaving one item;
			// otherwise the local picture is page 0 and the remote one is page 1, giving "1/2".
			if (pic.length() > 5)
				galleryItems.add(new GallareyClass("", "", pic, "profilelocal", 0, ""));

			galleryItems.add(new GallareyClass("", "", remoteImage, "profile", 0, ""));

			adapter = new ImagePagerAdapter(this, galleryItems);
			pager.setAdapter(adapter);

			pager.setCurrentItem(0);
			// Show the position in the top bar
			counterText.setText("1" + "/" + galleryItems.size());
			// Both profile items are built with an empty description, so the details text ends up
			// empty.
			detailsText.setText(AppUtils.toSpannedHtml(galleryItems.get(0).description));
		}

		else {
			// Single mode uses the name as the counter text instead of a position and sets no
			// description.
			galleryItems.add(new GallareyClass("", mIntent.getExtras().getString("name"), mIntent.getExtras().getString("image"), "single", 0, ""));
			adapter = new ImagePagerAdapter(this, galleryItems);
			pager.setAdapter(adapter);
			pager.setCurrentItem(0);
			counterText.setText(mIntent.getExtras().getString("name"));
		}

		// Added after setCurrentItem, so the initial page does not trigger onPageSelected; each
		// branch above sets the texts for that page itself.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) { }
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				pageSelected = true;

				// Show the position in the top bar
				counterText.setText((currentPosition + 1) + "/" + galleryItems.size());
				detailsText.setText(AppUtils.toSpannedHtml(galleryItems.get(currentPosition).description));
			}
		});
	}
}
