package smartdevelop.ir.eram.showcaseviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class a_2 extends LinearLayout {
    private Paint d;
    private RectF e;
    private TextView f,g;

    a_2(Context context) {
        super(context);

        float density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        e = new RectF();
        d = new Paint(Paint.ANTI_ALIAS_FLAG);
        d.setStrokeCap(Paint.Cap.ROUND);

        int title_padding = (int) (10 * density);
        int detail_padding = (int) (3 * density);

        f = new TextView(context);
        f.setPadding(title_padding , title_padding, title_padding, detail_padding);
        f.setGravity(Gravity.CENTER);
        f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        f.setTextColor(Color.BLACK);
        addView(f, new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT
        ));

        g = new TextView(context);
        g.setTextColor(Color.BLACK);
        g.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        g.setPadding(title_padding, detail_padding, title_padding, title_padding);
        g.setGravity(Gravity.CENTER);
        addView(g, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ));
    }

    public void a(String text) {
        g.setText(text);
    }

    public void b(String text) {
        if (text == null) {
            removeView(f);
        } else {
            f.setText(text);
        }
    }

    public void c(int size) {
        f.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    int h[] = new int[2];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getLocationOnScreen(h);
        e.set(getPaddingLeft(), getPaddingTop(),getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(e, 15, 15, d);
    }

    public void a(Spannable text) {
        g.setText(text);
    }

    public void a(Typeface typeface) {
        g.setTypeface(typeface);
    }

    public void b(Typeface typeface) {
        f.setTypeface(typeface);
    }

    public void a(int color) {
        d.setAlpha(255);
        d.setColor(color);
        invalidate();
    }

    public void b(int size) {
        g.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
