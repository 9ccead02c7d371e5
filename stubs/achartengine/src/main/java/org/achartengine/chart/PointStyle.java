/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine.chart;

/**
 * The mark drawn at each data point of a series.
 */
public enum PointStyle {
    /**
     * achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
