/*
 * Opens EStatementActivity when the statement tile on the home screen is tapped, then logs a
 * select_content analytics event naming that tile. The activity is started first, and the home
 * activity stays open underneath.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.EStatementActivity;

class EStatementClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    EStatementClickListener(HomeFragment homeFragment) {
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
