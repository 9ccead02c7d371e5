/*
 * Shared Runnable that, when run, sets processing to true on the screen returned by
 * ScanDocActivity.getInstance().
 */
package org.valvilia.go.activities.benefits.facedetection;

final class ScanDocRestartRunnable implements Runnable {
    ScanDocRestartRunnable() {
    }

    @Override
    public final void run() {
        ScanDocActivity.setProcessing(ScanDocActivity.getInstance(), true);
    }

    public static final ScanDocRestartRunnable INSTANCE = new ScanDocRestartRunnable();
}
