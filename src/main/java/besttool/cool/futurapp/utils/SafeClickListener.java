package besttool.cool.futurapp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onSafeClick unless the previous click through this listener came less than
 * MIN_INTERVAL ms before, so a double tap counts once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
