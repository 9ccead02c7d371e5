/*
 * Opens the EmploymentHistory screen when the employment tile on the home screen is tapped, then
 * logs a select_content analytics event for that tile. The home activity keeps running beneath the
 * new screen.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.EmploymentHistory;

class EmploymentClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    EmploymentClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), EmploymentHistory.class);
        this.fragment.startActivity(intent);

        Bundle bs =new Bundle();
        bs.putString("item_id", "tile_emphistory");
        bs.putString("item_name", "employmentHistory");
        bs.putString("content_type", "tile_employmentHistory");
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);
    }
}
