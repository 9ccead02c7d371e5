/*
 * Opens the web screen when the web card on the home fragment is tapped, passing a fixed site
 * address as the "url" extra on the intent.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.WebActivity;

 class WebsiteClickListener implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	WebsiteClickListener(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(homeFragment.getActivity(), WebActivity.class);
		intent.putExtra("url", "https://www.acme.example");
		homeFragment.startActivity(intent);
	}
}
