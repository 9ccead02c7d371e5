/*
 * Runnable that hides the activity's swipe-to-refresh spinner when run and changes no other state.
 */
package org.valvilia.go.activities;

class BenefitsTrackingStopRefreshTask implements Runnable {
    final BenefitsTrackingActivity activity;

    BenefitsTrackingStopRefreshTask(BenefitsTrackingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
    }
}
