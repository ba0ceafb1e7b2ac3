/*
 * A RelativeLayout that draws a widening translucent circle over its children whenever it is
 * clicked. The circle starts at the last touch point, or at the centre for a programmatic
 * performClick. When the circle's animation ends, the listener's onRippleComplete is called, so
 * click handling waits for the ripple to finish. A click that arrives while a ripple is running
 * starts no second ripple.
 */
package besttool.cool.futurapp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a tap, or performClick, with a ripple spreading from the touch point (the
 * centre when there is none) and calls its OnRippleClickListener when the ripple ends. A click
 * while a ripple runs is ignored.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleClickListener {
        void onRippleComplete(RippleView rippleView);
    }

    private static final long RIPPLE_DURATION = 250;

    private OnRippleClickListener listener;
    private ValueAnimator rippleAnimator;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY, radius;
    /**
     * Marks that touchX and touchY come from a real touch; it is cleared on every startRipple so
     * the next programmatic click uses the centre.
     */
    private boolean hasTouch;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ripplePaint.setColor(Color.argb(60, 255, 255, 255));
    }

    public void setOnRippleCompleteListener(OnRippleClickListener listener) {
        this.listener = listener;
    }

    /**
     * ACTION_UP records the touch point and clicks; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers a click; down and move events are consumed without any visual
        // change.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            hasTouch = true;
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // The plain OnClickListener fires at once and even when the ripple is ignored; only
        // onRippleComplete waits for the ripple.
        super.performClick();
        startRipple();
        return true;
    }

    private void startRipple() {
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            // hasTouch is cleared here too, so the touch point from an ignored click is not reused
            // by a later programmatic click.
            hasTouch = false;
            return;
        }
        if (!hasTouch) {
            touchX = getWidth() / 2f;
            touchY = getHeight() / 2f;
        }
        hasTouch = false;
        // The end radius is the distance to the farthest corner, so the circle covers the whole
        // view. Example: a 200 by 100 view touched at (50, 20) gives hypot(150, 80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        rippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the radius to 0 stops dispatchDraw from drawing the circle, and it is
                // done before the listener runs.
                radius = 0;
                invalidate();
                if (listener != null) {
                    listener.onRippleComplete(RippleView.this);
                }
            }
        });
        rippleAnimator.start();
    }

    /**
     * The ripple is drawn over the children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, ripplePaint);
        }
    }
}
