/*
 * Runnable with two fixed actions for the fingerprint scanner. SHOW_CROPPED_IMAGE puts the
 * scanner's processed bitmap into the graphic_cropped view, and RESTART_SCAN sets the scanner's
 * processing flag back to true.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.widget.ImageView;

public final class CropViewUpdater implements Runnable {
    public final int action;

    public static final CropViewUpdater SHOW_CROPPED_IMAGE = new CropViewUpdater(0);

    public static final CropViewUpdater RESTART_SCAN = new CropViewUpdater(1);

    @Override
    public final void run() {
        // 0 shows the cropped bitmap, 1 resumes scanning
        switch (this.action) {
            case 0:
                ((ImageView) FingerPrintScanner.getInstance().findViewById(org.valvilia.go.R.id.graphic_cropped)).setImageBitmap(FingerPrintScanner.getInstance().getProcessedBitmap());
                return;
            case 1:
                FingerPrintScanner.setProcessing(FingerPrintScanner.getInstance(), true);
                return;
            // Any action value other than 0 or 1 throws a NullPointerException, because throw null
            // throws one.
            default:
                throw null;
        }
    }

    /**
     * The constructor is public, so other action values can be built; these reach the default
     * case.
     */
    public CropViewUpdater(int action) {
        this.action = action;
    }
}
