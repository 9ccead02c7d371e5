/*
 * Runnable that sets the given FaceActivity's ready flag to true when it runs.
 */
package org.valvilia.go.activities.benefits.facedetection;

final class FaceRestartRunnable implements Runnable {
    final FaceActivity activity;

    @Override
    public final void run() {
        FaceActivity.setReady(this.activity, true);
    }

    FaceRestartRunnable(FaceActivity activity) {
        this.activity = activity;
    }
}
