/*
 * Rounded message card: a vertical, centred LinearLayout holding a title TextView and a content
 * TextView. Its onDraw fills a rounded rectangle in the paint's colour behind the children. The
 * setters change text, size or typeface on one of the two views, and a null title removes the
 * title view.
 */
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

class GuideMessageView extends LinearLayout {
    private Paint paint;
    private RectF rect;
    private TextView titleView, contentView;

    GuideMessageView(Context context) {
        super(context);

        float density = context.getResources().getDisplayMetrics().density;
        // ViewGroups skip onDraw by default; this turns it on so the card background gets painted.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int title_padding = (int) (10 * density);
        // The title gets 10 dp on its outer sides and 3 dp toward the content, and the content
        // gets the mirror, so 6 dp separate the two texts.
        int detail_padding = (int) (3 * density);

        titleView = new TextView(context);
        titleView.setPadding(title_padding , title_padding, title_padding, detail_padding);
        titleView.setGravity(Gravity.CENTER);
        // Constructor sizes are in dip; the setters below use sp, which also follows the user's
        // font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(Color.BLACK);
        addView(titleView, new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT
        ));

        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setPadding(title_padding, detail_padding, title_padding, title_padding);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ));
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setTitle(String text) {
        if (text == null) {
            // Once removed, the title view is not added back by a later non-null setTitle.
            removeView(titleView);
        } else {
            titleView.setText(text);
        }
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    int location[] = new int[2];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getLocationOnScreen(location);
        // Drawn inside the padding with 15 px corner radii, before the children draw over it.
        rect.set(getPaddingLeft(), getPaddingTop(),getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, 15, 15, paint);
    }

    public void setContentSpan(Spannable text) {
        contentView.setText(text);
    }

    public void setContentTypeFace(Typeface typeface) {
        contentView.setTypeface(typeface);
    }

    public void setTitleTypeFace(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setColor(int color) {
        paint.setAlpha(255);
        paint.setColor(color);
        invalidate();
    }

    public void setContentTextSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
