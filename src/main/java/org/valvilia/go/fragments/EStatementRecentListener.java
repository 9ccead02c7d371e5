/*
 * Opens EStatementActivity from the home screen's recent-transaction area and then logs a
 * select_content event. The event carries the same tile_estatement values that
 * EStatementClickListener sends, so taps on either area are recorded alike.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.EStatementActivity;

class EStatementRecentListener implements View.OnClickListener {
    final HomeFragment fragment;

    EStatementRecentListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), EStatementActivity.class);
        this.fragment.startActivity(intent);

        Bundle bs =new Bundle();
        bs.putString("item_id", "tile_estatement");
        bs.putString("item_name", "estatement");
        bs.putString("content_type", "tile_estatement");
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);

    }
}
