/*
 * Opens the ProjectionCalculator screen when the projection tile on the home screen is tapped,
 * then logs a select_content analytics event for that tile. The home activity stays open beneath
 * the new screen.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.ProjectionCalculator;

class ProjectionClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    ProjectionClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), ProjectionCalculator.class);
        this.fragment.startActivity(intent);

        Bundle bs =new Bundle();
        bs.putString("item_id", "tile_projection");
        bs.putString("item_name", "projection");
        bs.putString("content_type", "tile_projection");
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);
    }
}
