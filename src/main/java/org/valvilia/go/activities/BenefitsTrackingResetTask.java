/*
 * Runnable that sets the activity's reload counter back to zero each time it is run.
 */
package org.valvilia.go.activities;

class BenefitsTrackingResetTask implements Runnable {
    final BenefitsTrackingActivity activity;

    BenefitsTrackingResetTask(BenefitsTrackingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.reloadCount = 0;
    }
}
