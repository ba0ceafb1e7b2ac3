/*
 * Round gauge view. A translucent disc is drawn, then a wave-topped fill up to the current level,
 * clipped to the circle, then a white border. animateTo moves the level with a ValueAnimator. The
 * same animator also sweeps the wave's phase through one full turn, so the surface moves only
 * while the level is changing.
 */
package besttool.cool.futurapp.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled to a level from 0 to 1 under a wavy surface. The wave moves while the
 * level animates.
 */
public class WaveLoadingView extends View {
    private float level;
    /**
     * The wave's offset in radians, from 0 to 2π over one animateTo call.
     */
    private float phase;
    private ValueAnimator levelAnimator;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.argb(40, 255, 255, 255));
        wavePaint.setColor(Color.argb(140, 255, 255, 255));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    /**
     * Moves the level from where it is to the given one over durationMs, replacing a running move.
     */
    public void animateTo(float level, long durationMs) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        // Starts from the current level, so replacing a running move continues from where it
        // stopped without a jump.
        levelAnimator = ValueAnimator.ofFloat(this.level, level);
        levelAnimator.setDuration(durationMs);
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WaveLoadingView.this.level = (Float) animation.getAnimatedValue();
                // Follows the animation fraction rather than the level, so the wave makes one full
                // cycle over each animation, whatever the distance moved.
                phase = (float) (animation.getAnimatedFraction() * 2 * Math.PI);
                invalidate();
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, circlePaint);

        // Level 0 puts the surface at the bottom of the circle, 1 at the top, and 0.5 at the
        // centre.
        float surface = cy + r - 2 * r * level;
        // The wave's height is 8% of the radius, so at levels 0 and 1 it spills past the circle,
        // and the clip below hides that part.
        float amplitude = r * 0.08f;
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4) {
            // The sine argument runs from 0 to 2π across the diameter, so exactly one wave fits
            // across the circle.
            float y = surface + amplitude * (float) Math.sin((x - cx + r) / r * Math.PI + phase);
            wavePath.lineTo(x, y);
        }
        // Steps of 4 px can stop short of the right edge; this line reaches the bottom-right point
        // so the shape closes along the bottom.
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        // The border is inset by half its 3 px stroke width, so the whole stroke stays inside the
        // view.
        canvas.drawCircle(cx, cy, r - 1.5f, borderPaint);
    }
}
