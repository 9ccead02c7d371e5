/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views; only the line chart is offered.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /** A view that draws every series of the dataset as a line, styled by the renderer. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        // Unlike achartengine, no refusal here when series counts differ.
        return new GraphicalView(context, dataset, renderer);
    }
}
