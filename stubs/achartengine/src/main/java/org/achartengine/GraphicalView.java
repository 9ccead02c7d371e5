/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.NumberFormat;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A plain View that draws a simple line chart on its Canvas: background and margins, grid, axes,
 * the X text labels (turned by the label angle), numeric Y labels, the titles, and each series as
 * a polyline with optional circles and values at its points. It does not react to touch.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int[] m = renderer.getMargins();
        float left = m[1];
        float top = m[0];
        float right = width - m[3];
        float bottom = height - m[2];
        if (right <= left || bottom <= top) {
            return;
        }

        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setTypeface(renderer.getTextTypeface());

        // Background over the whole view, then the margin colour around the plot area.
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(0, 0, width, height, paint);
        }
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, bottom, width, height, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);

        // Ranges: the renderer's where set, else the data's.
        double[] range = dataRange();
        double minX = pick(renderer.getXAxisMin(), range[0]);
        double maxX = pick(renderer.getXAxisMax(), range[1]);
        double minY = pick(renderer.getYAxisMin(), range[2]);
        double maxY = pick(renderer.getYAxisMax(), range[3]);
        if (maxX == minX) {
            maxX = minX + 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float plotWidth = right - left;
        float plotHeight = bottom - top;
        double scaleX = plotWidth / (maxX - minX);
        double scaleY = plotHeight / (maxY - minY);

        // Grid and numeric Y labels.
        int yCount = renderer.getYLabels();
        paint.setTextSize(renderer.getLabelsTextSize());
        if (yCount > 0) {
            NumberFormat yFormat = NumberFormat.getNumberInstance();
            yFormat.setMaximumFractionDigits(0);
            // Labels split minY..maxY into yCount equal steps, so 0..900 with 4 gives 0, 225, 450,
            // 675, 900; achartengine instead picks rounded steps near the range.
            for (int i = 0; i <= yCount; i++) {
                double value = minY + (maxY - minY) * i / yCount;
                float y = (float) (bottom - (value - minY) * scaleY);
                if (renderer.isShowGridY()) {
                    paint.setColor(renderer.getGridColor());
                    paint.setStrokeWidth(renderer.getGridLineWidth());
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(renderer.getYLabelsAlign());
                canvas.drawText(yFormat.format(value), left - 4, y + paint.getTextSize() / 3, paint);
            }
        }

        // Numeric X labels only where no text labels are given.
        Map<Double, String> textLabels = renderer.getXTextLabels();
        int xCount = renderer.getXLabels();
        if (textLabels.isEmpty() && xCount > 0) {
            NumberFormat xFormat = NumberFormat.getNumberInstance();
            xFormat.setMaximumFractionDigits(1);
            for (int i = 0; i <= xCount; i++) {
                double value = minX + (maxX - minX) * i / xCount;
                drawXLabel(canvas, xFormat.format(value), (float) (left + (value - minX) * scaleX), bottom, top);
            }
        }
        for (Map.Entry<Double, String> label : textLabels.entrySet()) {
            double value = label.getKey();
            if (value < minX || value > maxX) {
                continue;
            }
            drawXLabel(canvas, label.getValue(), (float) (left + (value - minX) * scaleX), bottom, top);
        }

        // Axes.
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1f);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Titles: the chart's above the plot, X below, Y turned along the left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getChartTitleTextSize());
        drawIfAny(canvas, renderer.getChartTitle(), left + plotWidth / 2, paint.getTextSize());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        drawIfAny(canvas, renderer.getXTitle(), left + plotWidth / 2, height - 4);
        String yTitle = renderer.getYTitle();
        if (yTitle != null && !yTitle.isEmpty()) {
            canvas.save();
            canvas.rotate(-90, paint.getTextSize(), top + plotHeight / 2);
            canvas.drawText(yTitle, paint.getTextSize(), top + plotHeight / 2, paint);
            canvas.restore();
        }

        // Series, clipped to the plot area.
        canvas.save();
        canvas.clipRect(left - renderer.getPointSize(), top - renderer.getPointSize(),
                right + renderer.getPointSize(), bottom + renderer.getPointSize());
        // Series beyond the shorter count are skipped silently, whereas achartengine's factory
        // refuses a dataset and renderer whose series counts differ.
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer style = renderer.getSeriesRendererAt(s);
            paint.setColor(style.getColor());
            paint.setStrokeWidth(style.getLineWidth());
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) * scaleX);
                float y = (float) (bottom - (series.getY(i) - minY) * scaleY);
                if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) * scaleX);
                float y = (float) (bottom - (series.getY(i) - minY) * scaleY);
                if (style.getPointStyle() == PointStyle.CIRCLE) {
                    paint.setStyle(style.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                }
                if (style.isDisplayChartValues()) {
                    NumberFormat format = style.getChartValuesFormat();
                    String text = format != null ? format.format(series.getY(i)) : String.valueOf(series.getY(i));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(style.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, x, y - renderer.getPointSize() - 4, paint);
                }
            }
        }
        canvas.restore();
    }

    private void drawXLabel(Canvas canvas, String text, float x, float bottom, float top) {
        if (renderer.isShowGridX()) {
            paint.setColor(renderer.getGridColor());
            paint.setStrokeWidth(renderer.getGridLineWidth());
            canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(renderer.getXLabelsAlign());
        float y = bottom + paint.getTextSize() + 4;
        canvas.save();
        canvas.rotate(renderer.getXLabelsAngle(), x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    private void drawIfAny(Canvas canvas, String text, float x, float y) {
        if (text != null && !text.isEmpty()) {
            canvas.drawText(text, x, y, paint);
        }
    }

    /** minX, maxX, minY, maxY over all series; 0..1 when there are no points. */
    private double[] dataRange() {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                range[0] = Math.min(range[0], series.getX(i));
                range[1] = Math.max(range[1], series.getX(i));
                range[2] = Math.min(range[2], series.getY(i));
                range[3] = Math.max(range[3], series.getY(i));
            }
        }
        if (range[0] > range[1]) {
            return new double[]{0, 1, 0, 1};
        }
        return range;
    }

    private static double pick(double set, double fallback) {
        return Double.isNaN(set) ? fallback : set;
    }
}
