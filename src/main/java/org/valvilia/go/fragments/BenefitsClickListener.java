/*
 * Handles the home screen's benefits button. It logs a select_content analytics event, then opens
 * BenefitsClaimActivity from the fragment's host activity and finishes that host, so Back from the
 * claim screen does not return to it.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;

class BenefitsClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    BenefitsClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bs = new Bundle();
        bs.putString("item_id", "home_benefits_btn");
        bs.putString("item_name", "home_benefits_btn");
        bs.putString("content_type", "home_benefits_btn");
        // The event is logged before any navigation starts, and this needs APP._instance and its
        // analytics field to be set.
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);

        Intent intent = new Intent(this.fragment.getActivity(), BenefitsClaimActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.getActivity().finish();
    }
}
