/*
 * Custom view that draws five equal rectangles with gaps between them, filling in as many as the
 * level given to setProgress. The view's size sets both the segment width and the gap.
 */
package besttool.cool.futurapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of five segments side by side; setProgress(level) fills the first level of them.
 */
public class CpuGuardProgressBar extends View {
    private static final int SEGMENTS = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.parseColor("#FF7043"));
        emptyPaint.setColor(Color.parseColor("#CFD8DC"));
    }

    public void setProgress(int level) {
        progress = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gap is half the view's height. Example: for a view 300 by 20, gap = 10 and each
        // segment is (300 - 4 × 10) / 5 = 52 wide.
        float gap = getHeight() / 2f;
        float segmentWidth = (getWidth() - gap * (SEGMENTS - 1)) / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            float left = i * (segmentWidth + gap);
            // A progress of 5 or more fills every segment; 0 or below fills none.
            canvas.drawRect(left, 0, left + segmentWidth, getHeight(),
                    i < progress ? filledPaint : emptyPaint);
        }
    }
}
