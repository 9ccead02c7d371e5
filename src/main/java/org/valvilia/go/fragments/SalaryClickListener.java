/*
 * Opens SalaryAnalysis from the salary tile, passing along the growth rate label currently shown
 * on the home screen, then logs a select_content event.
 */
package org.valvilia.go.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.valvilia.go.APP;
import org.valvilia.go.activities.SalaryAnalysis;

class SalaryClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    SalaryClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), SalaryAnalysis.class);
        // The extra carries the displayed text, which populateSummary ends with a percent sign,
        // for example 8%. If populateSummary never filled the label, the extra is whatever the
        // layout shows.
        intent.putExtra("growthrate", this.fragment.growthText.getText().toString());
        this.fragment.startActivity(intent);

        Bundle bs =new Bundle();
        bs.putString("item_id", "tile_salary");
        bs.putString("item_name", "salaryanalysis");
        bs.putString("content_type", "tile_salary");
        APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);
    }
}
