/*
 * Keeps up to 20 Celsius samples and draws them as a curve scaled to fit the view's height, with
 * the newest value as a label at the top. Samples are added with computeTemperature, which also
 * sets the label's unit. Drawing happens only between resume() and release(), and release() also
 * drops every sample.
 */
package besttool.cool.futurapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import besttool.cool.futurapp.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the recent temperature samples as a smooth Bezier curve, labelled with the latest one.
 * It draws only between resume() and release().
 */
public class CPUPathView extends View {
    private static final int MAX_SAMPLES = 20;

    /**
     * Oldest sample first; index 0 is dropped once the list reaches its 21st entry.
     */
    private final List<Float> samples = new ArrayList<Float>();
    private boolean fahrenheit;
    private boolean drawing;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CPUPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(28);
    }

    /**
     * Adds a sample, keeping the last 20, and redraws. fahrenheit sets the label's unit; the
     * returned value, the one to show, stays in Celsius.
     */
    public float computeTemperature(float celsius, boolean fahrenheit) {
        this.fahrenheit = fahrenheit;
        samples.add(celsius);
        if (samples.size() > MAX_SAMPLES) {
            samples.remove(0);
        }
        invalidate();
        return celsius;
    }

    public void resume() {
        drawing = true;
        invalidate();
    }

    public void release() {
        drawing = false;
        samples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = samples.size();
        if (!drawing || count == 0) {
            return;
        }
        // Finds the lowest and highest sample, then widens the range by 2 on each side. This keeps
        // max - min at 4 or more even when all samples are equal, so the division below never
        // divides by zero.
        float min = samples.get(0), max = min;
        for (float s : samples) {
            min = Math.min(min, s);
            max = Math.max(max, s);
        }
        min -= 2;
        max += 2;
        float width = getWidth();
        // The top band, 1.5 times the text size (42 px), is left free for the label. The stroke
        // width is also subtracted, so the lowest point stays inside the view.
        float top = labelPaint.getTextSize() * 1.5f;
        float height = getHeight() - top - linePaint.getStrokeWidth();
        // With a single sample, step is 0 and that sample is drawn at x = 0.
        float step = count > 1 ? width / (count - 1) : 0;

        path.reset();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < count; i++) {
            float x = i * step;
            // Higher temperatures sit nearer the top. Example: samples 40 and 42 give a range of
            // 38 to 44, so 42 maps to top + 2/6 of the height.
            float y = top + (max - samples.get(i)) / (max - min) * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                float midX = (prevX + x) / 2;
                // Both control points sit at the midpoint's x, one at the previous y and one at
                // the new y. This gives a flat tangent at every sample and a smooth S-shaped step
                // between them.
                path.cubicTo(midX, prevY, midX, y, x, y);
            }
            prevX = x;
            prevY = y;
        }
        canvas.drawPath(path, linePaint);

        float last = samples.get(count - 1);
        // In Fahrenheit the label is rounded to one decimal, for example 40°C shows as 104.0˚F. In
        // Celsius the float prints as it is, for example 40.0˚C.
        String label = fahrenheit
                ? Math.round(DeviceUtils.toFahrenheit(last) * 10) / 10f + "˚F"
                : last + "˚C";
        // The label's right edge is aligned to the last point, clamped to 0 so it does not start
        // off the left side, and its baseline is one text size down.
        canvas.drawText(label, Math.max(0, prevX - labelPaint.measureText(label)), labelPaint.getTextSize(), labelPaint);
    }
}
