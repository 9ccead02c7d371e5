package org.valvilia.go.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlays a centred percentage label on a CircularProgressBar.
 */
public class RateTextCircularProgressBar extends FrameLayout implements CircularProgressBar.ProgressListener {

    private CircularProgressBar progressBar;
    private TextView textView;

    public RateTextCircularProgressBar(Context context) {
        super(context);
        initViews();
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        progressBar = new CircularProgressBar(getContext());
        addView(progressBar);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        textView = new TextView(getContext());
        // Added after the bar, so the label draws on top of it.
        addView(textView);
        // Both children share one MATCH_PARENT, centred LayoutParams instance.
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // This size is in sp.
        textView.setTextSize(16);
        // The label stays empty until the bar reports a change.
        progressBar.setOnProgressChangeListener(this);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        textView.setTextSize(textSize);
    }

    @Override
    public void onProgressChanged(int mProgress, int mMax, float mRatio) {
        // The ratio is truncated, not rounded: 0.999 shows "99%".
        textView.setText(String.valueOf((int) (mRatio * 100) + "%"));
    }
}
