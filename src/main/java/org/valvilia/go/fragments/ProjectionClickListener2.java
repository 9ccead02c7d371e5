/*
 * Opens the projection calculator when the projection card on the home fragment is tapped,
 * starting the activity from the held fragment.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.ProjectionCalculator;

 class ProjectionClickListener2 implements View.OnClickListener {
	final HomeFragment2 homeFragment;

	ProjectionClickListener2(HomeFragment2 homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View view) {
		homeFragment.startActivity(new Intent(homeFragment.getActivity(), ProjectionCalculator.class));
	}
}
