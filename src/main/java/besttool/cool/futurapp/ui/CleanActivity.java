/*
 * Lists the running apps other than this one, each checked, in a RecyclerView through
 * MemoryCleanAdapter. It listens to the adapter's checked state to enable the clean button.
 * clean() kills the background processes of every checked item and clears the list. It also counts
 * how many slide-out animations to wait for, and CustomItemAnimator reports each one through
 * onAnimationsFinished. When that count reaches zero, showResult stores the time and opens
 * CoolResultActivity with the number of apps closed.
 */
package besttool.cool.futurapp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.model.CleanItem;
import besttool.cool.futurapp.ui.animator.CustomItemAnimator;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.DeviceUtils;
import besttool.cool.futurapp.utils.PreferenceHelper;
import besttool.cool.futurapp.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running apps, all checked, and closes the checked ones. The result screen opens once
 * every checked row on screen has slid out.
 */
public class CleanActivity extends Activity implements MemoryCleanAdapter.CheckedStateListener,
        CustomItemAnimator.ItemAnimatorListener {

    /**
     * The same list object is shared with the adapter, so clean() reads the checked flags that the
     * adapter updates.
     */
    private final List<CleanItem> items = new ArrayList<>();
    private MemoryCleanAdapter adapter;
    private RecyclerView recyclerView;
    private Button cleanButton;
    /**
     * Set in clean() and passed on as the "count" extra.
     */
    private int cleanedCount;
    /**
     * Counts the checked rows that were on screen when clean() ran; each finished animation takes
     * one off.
     */
    private int pendingAnimations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);

        MainTitle mainTitle = (MainTitle) findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                finish();
            }
        });

        // "temperature" is in Celsius; the shortcut gives none, and then the text stays empty.
        TextView temperatureText = (TextView) findViewById(R.id.clean_temperature);
        if (getIntent().hasExtra("temperature")) {
            float temperature = getIntent().getFloatExtra("temperature", 0);
            // The unit preference defaults to true, which means Celsius.
            if (PreferenceHelper.getInstance(this).getBoolean("temperature_unit", true)) {
                temperatureText.setText(getString(R.string.clean_temperature_celsius, temperature));
            } else {
                temperatureText.setText(getString(R.string.clean_temperature_fahrenheit,
                        DeviceUtils.toFahrenheit(temperature)));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.clean_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new CustomItemAnimator(this));
        adapter = new MemoryCleanAdapter(items, this, this);
        recyclerView.setAdapter(adapter);

        cleanButton = (Button) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                clean();
            }
        });

        // Handed in after the first layout, so the rows slide in.
        final List<CleanItem> runningApps = loadRunningApps();
        // The button is enabled from the loaded list right away, even though the rows are only
        // added to the adapter one frame later.
        cleanButton.setEnabled(!runningApps.isEmpty());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.addItems(runningApps);
            }
        });
    }

    /**
     * One checked item per running package other than this app; packages PackageManager does not
     * know are left out. Score (1000 - importance) / 40 gives a foreground app 22 (level 5) and a
     * cached one 15 (level 3).
     */
    private List<CleanItem> loadRunningApps() {
        List<CleanItem> result = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the list is then empty and the clean button
        // stays disabled.
        if (processes == null) {
            return result;
        }
        PackageManager packageManager = getPackageManager();
        Set<String> seen = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Names the row after the process's first package, or after the process name when
            // pkgList is null or empty.
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName;
            // seen.add returns false for a package already listed, so a package that runs several
            // processes gets only one row.
            if (packageName.equals(getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            CleanItem item = new CleanItem();
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                item.name = packageManager.getApplicationLabel(info).toString();
                item.icon = packageManager.getApplicationIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            item.packageName = packageName;
            item.score = (1000 - process.importance) / 40;
            item.checked = true;
            result.add(item);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(boolean isChanged) {
        // The adapter reports whether any item is checked, so the button cannot start a clean with
        // nothing selected.
        cleanButton.setEnabled(isChanged);
    }

    /**
     * Closes the checked apps and removes every row; only the checked rows on screen slide out,
     * each ending in one onAnimationsFinished.
     */
    private void clean() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        cleanedCount = 0;
        pendingAnimations = 0;
        // The count is taken from the visible rows before the list is cleared. Rows scrolled out
        // of view have no animation to wait for, so they are not counted.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (((CheckBox) recyclerView.getChildAt(i).findViewById(R.id.cpu_checkbox)).isChecked()) {
                pendingAnimations++;
            }
        }
        for (CleanItem item : items) {
            if (item.checked) {
                // Kills only the background processes of the checked packages; cleanedCount counts
                // the requests made, not the processes actually stopped.
                activityManager.killBackgroundProcesses(item.packageName);
                cleanedCount++;
            }
        }
        PreferenceHelper.getInstance(this).setLong("cool_start", System.currentTimeMillis());
        cleanButton.setEnabled(false);
        adapter.clearItems();
        // When no checked row was on screen, no animation will report back, so the result is shown
        // immediately.
        if (pendingAnimations == 0) {
            showResult();
        }
    }

    @Override
    public void onAnimationsFinished() {
        // Only the last finishing animation opens the result. Any further call would take the
        // count below zero and would not open it again.
        if (--pendingAnimations == 0) {
            showResult();
        }
    }

    /**
     * Records the clean time, passes on the count, and finishes this screen so that going back
     * skips the emptied list.
     */
    private void showResult() {
        PreferenceHelper.getInstance(this).setLong("clear_time", System.currentTimeMillis());
        Intent intent = new Intent(this, CoolResultActivity.class);
        intent.putExtra("count", cleanedCount);
        startActivity(intent);
        finish();
    }
}
