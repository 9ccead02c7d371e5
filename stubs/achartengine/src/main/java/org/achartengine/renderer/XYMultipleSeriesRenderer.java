/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a whole chart is drawn: titles, text sizes, axis ranges, grid, colours, margins, the text
 * labels of the X axis and one series renderer per series. Settings about touch (zoom, pan, click)
 * are kept but the stand-in's view never reacts to touch.
 */
public class XYMultipleSeriesRenderer {

    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private float chartTitleTextSize = 15f;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private boolean zoomButtonsVisible;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean clickEnabled;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean zoomEnabled = true;
    private boolean externalZoomEnabled;
    private boolean showGridX;
    private boolean showGridY;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private boolean showLegend = true;
    private boolean displayValues;
    private boolean antialiasing = true;
    private boolean inScroll;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private String textTypefaceName = "sans_serif";
    private int textTypefaceStyle = Typeface.NORMAL;
    private int xLabels = 5;
    private int yLabels = 5;
    /**
     * Only one range per axis is kept here, where achartengine keeps one per scale for several Y
     * axes and tells unset bounds apart with isMinXSet and its kin.
     */
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private float scale = 1f;
    private float pointSize = 3f;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins = {20, 30, 10, 20};
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private float xLabelsAngle;
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public void setZoomButtonsVisible(boolean visible) {
        this.zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        this.panXEnabled = enabledX;
        this.panYEnabled = enabledY;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        this.zoomXEnabled = enabledX;
        this.zoomYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        this.externalZoomEnabled = enabled;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGridX = showGrid;
        this.showGridY = showGrid;
    }

    public void setShowGridX(boolean showGrid) {
        this.showGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        this.showGridY = showGrid;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setXLabelsAlign(Paint.Align align) {
        this.xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public void setTextTypeface(String typefaceName, int style) {
        this.textTypefaceName = typefaceName;
        this.textTypefaceStyle = style;
    }

    /** The number of numeric X labels; 0 or less draws none (the X text labels still show). */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    /** The number of numeric Y labels; 0 or less draws none. */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setXLabelsAngle(float angle) {
        this.xLabelsAngle = angle;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public String getXTitle() {
        return xTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public Typeface getTextTypeface() {
        // Builds a new Typeface from the stored name and style on each call, where achartengine
        // returns the Typeface given to setTextTypeface(Typeface), or null if none was given.
        return Typeface.create(textTypefaceName, textTypefaceStyle);
    }

    public int getXLabels() {
        return xLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    /** NaN when not set: the view then takes the range from the data. */
    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public float getPointSize() {
        return pointSize;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public int[] getMargins() {
        return margins;
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }
}
