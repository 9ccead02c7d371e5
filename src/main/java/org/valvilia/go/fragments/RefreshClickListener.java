/*
 * Handles the home screen's refresh button. It starts a new HomeAnalysisTask for the stored member
 * id, replaces the fragment's current fetch task with it, and logs a select_content event.
 */
package org.valvilia.go.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.valvilia.go.APP;
import org.valvilia.go.util.AppPreferences;

class RefreshClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    RefreshClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = this.fragment.getActivity();
        String memberno = new AppPreferences(activity).getId();
        // An id of three characters or fewer, including an empty one, makes the tap do nothing: no
        // task starts and no analytics event is logged.
        if (memberno.length() > 3) {
            HomeFragment homeFragment;
            // The old task is cancelled before its reference is overwritten, so the fragment
            // tracks, and can cancel, only the newest fetch.
            if (this.fragment.fetchTask != null) {
                this.fragment.fetchTask.cancel(true);
            }
            homeFragment = this.fragment;
            homeFragment.fetchTask = new HomeAnalysisTask(homeFragment,memberno);
            homeFragment.fetchTask.execute(new String[]{memberno});
            Bundle bs = new Bundle();
            bs.putString("item_id", "home_refreshBtn");
            bs.putString("item_name", "refreshBtn");
            bs.putString("content_type", "home_refreshBtn");
            APP._instance.mFirebaseAnalytics.logEvent("select_content", bs);
        }
    }
}
