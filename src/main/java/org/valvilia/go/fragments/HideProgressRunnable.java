/*
 * HomeFragment posts this with a delay when no refresh is needed. When it runs, it has
 * MainActivity show its splash and guides, then hides the fragment's progress overlay.
 */
package org.valvilia.go.fragments;

import android.view.View;

import org.valvilia.go.activities.MainActivity;

class HideProgressRunnable implements Runnable {
    final HomeFragment fragment;

    HideProgressRunnable(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void run() {
        // MainActivity.instance is read when the runnable runs, not when it is posted, so it must
        // still be set after the delay.
        MainActivity mainActivity = MainActivity.instance;
        mainActivity.showSplashAndGuides();
        this.fragment.progressLayout.setVisibility(View.GONE);
    }
}
