/*
 * Works in four stages. The Builder creates the view and sets the message text and options, and
 * show adds it to the activity's decor view. On each global layout pass, GlobalLayoutListener
 * calls locateMessage and placeMessage and fills the line and dot fields. onDraw then paints from
 * those fields. The two animators run once, on the first pass, and dismiss detaches the view,
 * stops the animators and calls the listener. The package-level fields are the state shared with
 * the listener classes.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * A one-off guide laid over a whole activity: the screen is dimmed except for a hole (a circle for
 * a squarish target, a rounded rectangle otherwise) around the target view, and a message view
 * (title and content, {@link GuideMessageView}) sits below or above the target, joined to it by a
 * short line ending in a dot. A touch dismisses it as its dismiss type says and tells the guide
 * listener.
 * <p>
 * Stand-in for the outside showcase library, which is not served here: written for this project
 * with just what {@code HomeFragment} and the pieces beside it ({@link GlobalLayoutListener},
 * {@link DotAnimatorListener}, {@link LineAnimatorListener}) use. Coordinates kept in fields are on
 * screen.
 */
public class GuideView extends FrameLayout {

    /**
     * About 70% opaque black (alpha 0xB3). It also fills the dot's centre, so the dot reads as a
     * ring on the dim.
     */
    private static final int DIM_COLOR = 0xB3000000;

    // Fields the pieces read and write (GlobalLayoutListener lays out,
    // DotAnimatorListener / LineAnimatorListener animate).
    /** The target view. */
    View target;
    /** The target's bounds. */
    RectF targetRect = new RectF();
    /** This view's bounds inside its padding (view coordinates). */
    RectF bounds = new RectF();
    /** Width of the dot's ring: its inner radius is {@code dotRadiusOuter - ringWidth}. */
    float ringWidth;
    /** y where the line starts: the dot's centre. */
    float lineStartY;
    /** Whether the message sits below the target (else above). */
    boolean messageBelow;
    /** y of the target's edge that faces the message. */
    float edgeY;
    /** y where the line ends, at the message (animated by LineAnimatorListener). */
    float lineEndY;
    /** Outer radius of the dot (animated by DotAnimatorListener). */
    float dotRadiusOuter;
    /** Inner radius of the dot. */
    float dotRadiusInner;
    /**
     * Gap between the target's edge and the message; GlobalLayoutListener signs it toward the
     * message.
     */
    int messageGap;
    /** Signed distance from {@code edgeY} to the dot's centre. */
    float dotOffsetY;

    private final GuideMessageView message;
    private final GlobalLayoutListener layoutListener;
    private DismissType dismissType;
    private GuideListener guideListener;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float holePadding, holeCorner, lineLength, dotRadius, margin;
    /**
     * Reused buffer for this view's screen position, refreshed before every use.
     */
    private final int[] own = new int[2];
    private ValueAnimator dotAnimator, lineAnimator;

    private GuideView(Context context, View target) {
        super(context);
        // A FrameLayout skips onDraw by default, and the dim and the indicator need it.
        setWillNotDraw(false);
        this.target = target;

        float density = context.getResources().getDisplayMetrics().density;
        // All sizes are dp turned into pixels; for example, holePadding is 24 px at density 3.
        holePadding = 8 * density;
        holeCorner = 8 * density;
        lineLength = 40 * density;
        dotRadius = 6 * density;
        margin = 16 * density;
        ringWidth = 2 * density;

        dimPaint.setColor(DIM_COLOR);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStyle(Paint.Style.FILL);

        message = new GuideMessageView(context);
        message.setColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = (int) margin;
        addView(message, params);

        layoutListener = new GlobalLayoutListener(this);
        // The guide is not yet attached here, so the first callback comes after show adds it and
        // it is laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Whether the hole is a circle (a squarish target) rather than a rounded rectangle. */
    private boolean circleHole() {
        float width = targetRect.width(), height = targetRect.height();
        // A 100×120 target passes (120 ≤ 125) and gets a circle, while 100×200 gets a rounded
        // rectangle. Empty sizes never get a circle.
        return width > 0 && height > 0 && Math.max(width, height) <= 1.25f * Math.min(width, height);
    }

    private float holeRadius() {
        // Half the target's diagonal plus padding, so the circle covers the target's corners; a
        // 40×42 target gives 29 + holePadding.
        return (float) Math.hypot(targetRect.width(), targetRect.height()) / 2 + holePadding;
    }

    /**
     * Measures the target and works out where the message goes: below the target when the target
     * is in the upper half of this view, else above; centred on it, kept inside the margins.
     * Also sets {@link #messageBelow}, {@link #edgeY}, {@link #dotOffsetY} and the unsigned gap
     * {@link #messageGap}.
     *
     * @return the message's top-left corner, on screen
     */
    Point locateMessage() {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // Measured again on every pass, so a target that moves is followed.
        targetRect.set(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight());
        getLocationOnScreen(own);

        // How far the hole reaches past the target's top or bottom edge.
        float extent = circleHole() ? holeRadius() - targetRect.height() / 2 : holePadding;
        // Compared with this view's middle on screen. In a 1000 px tall view at the top of the
        // screen, a target centred at 400 gets the message below.
        messageBelow = targetRect.centerY() < own[1] + getHeight() / 2f;
        edgeY = messageBelow ? targetRect.bottom : targetRect.top;
        dotOffsetY = messageBelow ? extent + dotRadius : -(extent + dotRadius);
        // At density 1, a 40×42 circle hole gives extent 37 − 21 = 16, dotOffsetY ±22 and gap 16 +
        // 12 + 40 = 68. The line runs from the dot's centre to the message.
        messageGap = (int) (extent + 2 * dotRadius + lineLength);

        float left = own[0] + margin;
        float right = own[0] + getWidth() - margin - message.getWidth();
        // Centred on the target but clamped to the margins. A message wider than the room sticks
        // to the left margin because the max is applied last.
        float x = Math.max(left, Math.min(right, targetRect.centerX() - message.getWidth() / 2f));
        // Above the target, the message's own height is subtracted so its bottom sits the gap
        // away.
        float top = messageBelow ? targetRect.bottom + messageGap
                : targetRect.top - messageGap - message.getHeight();
        return new Point((int) x, (int) top);
    }

    /** Places the message at {@code location} (on screen); called by GlobalLayoutListener. */
    static void placeMessage(GuideView view, Point location) {
        view.getLocationOnScreen(view.own);
        // The message's x and y are relative to this view, so this view's screen origin is
        // subtracted.
        view.message.setX(location.x - view.own[0]);
        view.message.setY(location.y - view.own[1]);
    }

    /**
     * Draws the dot and line: the first time they grow in (DotAnimatorListener,
     * LineAnimatorListener), later they are redrawn where GlobalLayoutListener put them. Called by
     * GlobalLayoutListener.
     */
    static void animateIndicator(GuideView view) {
        // Animators are made and started only on the first pass; later passes only redraw.
        if (view.dotAnimator == null) {
            view.dotAnimator = ValueAnimator.ofFloat(0, view.dotRadius);
            view.dotAnimator.addUpdateListener(new DotAnimatorListener(view, view.dotAnimator));
            view.dotAnimator.setDuration(400);
            // Its start and end values are fixed from the first pass's lineStartY and lineEndY.
            view.lineAnimator = ValueAnimator.ofFloat(view.lineStartY, view.lineEndY);
            view.lineAnimator.addUpdateListener(new LineAnimatorListener(view, view.lineAnimator));
            view.lineAnimator.setDuration(400);
            view.dotAnimator.start();
            view.lineAnimator.start();
        }
        view.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getLocationOnScreen(own);
        canvas.save();
        // Everything after this draws in screen coordinates, matching targetRect and the line
        // fields.
        canvas.translate(-own[0], -own[1]);

        // bounds is in view coordinates, so it is shifted to screen ones to match the translated
        // canvas.
        RectF screenBounds = new RectF(bounds);
        screenBounds.offset(own[0], own[1]);
        Path dim = new Path();
        // Even-odd fill leaves the hole, which lies inside the rectangle, unpainted.
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(screenBounds, Path.Direction.CW);
        if (circleHole()) {
            dim.addCircle(targetRect.centerX(), targetRect.centerY(), holeRadius(), Path.Direction.CW);
        } else {
            RectF hole = new RectF(targetRect);
            // A negative inset grows the rectangle by holePadding on every side.
            hole.inset(-holePadding, -holePadding);
            dim.addRoundRect(hole, holeCorner, holeCorner, Path.Direction.CW);
        }
        canvas.drawPath(dim, dimPaint);

        // Nothing of the indicator is drawn until the dot animation has given a positive radius.
        if (dotRadiusOuter > 0) {
            canvas.drawLine(targetRect.centerX(), lineStartY, targetRect.centerX(), lineEndY, linePaint);
            dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(targetRect.centerX(), lineStartY, dotRadiusOuter, dotPaint);
            // Early in the growth the inner radius is zero or negative, so the dot is a solid disc
            // until its radius exceeds ringWidth.
            if (dotRadiusInner > 0) {
                dotPaint.setColor(DIM_COLOR);
                canvas.drawCircle(targetRect.centerX(), lineStartY, dotRadiusInner, dotPaint);
            }
        }
        canvas.restore();
    }

    /** Takes every touch while shown; a lifted touch dismisses as the dismiss type says. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the final lift is checked; where the touch went down does not matter.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float touchX = event.getX(), touchY = event.getY();
            // Touch and message positions are both relative to this view.
            boolean onMessage = touchX >= message.getX() && touchX <= message.getX() + message.getWidth()
                    && touchY >= message.getY() && touchY <= message.getY() + message.getHeight();
            getLocationOnScreen(own);
            // targetRect is on screen, so the touch is moved to screen coordinates first.
            boolean onTarget = targetRect.contains(own[0] + touchX, own[1] + touchY);
            // outside dismisses unless the lift is on the message, and target dismisses only when
            // it is on the target. Any other type, or none, dismisses on every lift.
            if (dismissType == DismissType.outside ? !onMessage
                    : dismissType == DismissType.target ? onTarget
                    : true) {
                dismiss();
            }
        }
        // Every touch is consumed, so views under the guide get none while it shows.
        return true;
    }

    /** Lays the guide over the whole window of the activity it was built with. */
    public void show() {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
    }

    /** Takes the guide off the screen and tells the guide listener. */
    public void dismiss() {
        // Returning here when already detached keeps the listener from hearing twice.
        if (getParent() == null) {
            return;
        }
        // Stops further layout callbacks from placing or animating a removed guide.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (dotAnimator != null) {
            dotAnimator.cancel();
            // Both animators are created together, so one null check covers them.
            lineAnimator.cancel();
        }
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(target);
        }
    }

    /** Collects a guide's target, texts, dismiss type and listener, then builds it. */
    public static class Builder {
        private final Context context;
        private View targetView;
        private String title, contentText;
        private int titleTextSize, contentTextSize;
        private DismissType dismissType;
        private GuideListener guideListener;

        /** @param context the activity the guide is shown over */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** @param size in sp */
        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        /** @param size in sp */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        /** Without one, any touch dismisses the guide. */
        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            GuideView view = new GuideView(context, targetView);
            // A null title removes the title view, leaving only the content.
            view.message.setTitle(title);
            view.message.setContentText(contentText);
            // 0 means unset and keeps the message view's default sizes.
            if (titleTextSize > 0) {
                view.message.setTitleTextSize(titleTextSize);
            }
            if (contentTextSize > 0) {
                view.message.setContentTextSize(contentTextSize);
            }
            // May be null, and onTouchEvent then dismisses on any lift.
            view.dismissType = dismissType;
            view.guideListener = guideListener;
            return view;
        }
    }
}
