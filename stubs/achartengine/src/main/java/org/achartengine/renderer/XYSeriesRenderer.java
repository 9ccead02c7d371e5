/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: colour, line width, point marks and the values written beside them.
 */
public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private boolean fillPoints;
    private float lineWidth = 1f;
    /**
     * Null until set here, where achartengine's series renderer starts with PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private BasicStroke stroke = BasicStroke.SOLID;
    private NumberFormat chartValuesFormat;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public void setChartValuesFormat(NumberFormat format) {
        this.chartValuesFormat = format;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public int getColor() {
        return color;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }
}
