/*
 * Tests the cleaning flow from the main screen's cool button through CleanActivity to
 * CoolResultActivity, the shortcut entry through MiddleActivity, and MemoryCleanAdapter on its
 * own. install and running set up the shadow package manager and process list that CleanActivity
 * turns into rows, each with a level. start checks that an intent names the expected activity
 * before launching it, then idles three seconds so delayed steps finish. The clear_time and
 * cool_start preferences written by the clean step decide whether the cool button and the shortcut
 * open the scan or the recent-result screen.
 */
package besttool.cool.futurapp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import besttool.cool.futurapp.CPUActivity;
import besttool.cool.futurapp.R;
import besttool.cool.futurapp.model.CleanItem;
import besttool.cool.futurapp.utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class CleanFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    /** Installs an app "p.LABEL" for each label. */
    private void install(String... labels) {
        for (String label : labels) {
            PackageInfo info = new PackageInfo();
            // The p. prefix lets running name the same apps as p.LABEL; nonLocalizedLabel gives
            // each app the label its row must show.
            info.packageName = "p." + label;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** Lists each "package:importance" as a running process, in order. */
    private void running(String... processes) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String process : processes) {
            String[] parts = process.split(":");
            ActivityManager.RunningAppProcessInfo info =
                    new ActivityManager.RunningAppProcessInfo(parts[0], 1, new String[]{parts[0]});
            // The number after the colon becomes the importance, which decides the row's level in
            // the flow test.
            info.importance = Integer.parseInt(parts[1]);
            list.add(info);
        }
        // setProcesses replaces the whole list, so running() with no arguments leaves no
        // processes.
        shadowOf(am).setProcesses(list);
    }

    private static void idle() {
        // Three seconds of looper time, used after each start and click, so posted and animated
        // steps are done before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent starts the activity bare; otherwise the intent must name the expected
        // class, which checks the previous screen's choice of target.
        if (intent != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Only rows the RecyclerView has laid out are searched, so a row off screen fails with "no
     * row".
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String level(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.level)).getText().toString();
    }

    @Test
    public void coolButtonListsRunningAppsAndClosesCheckedOnes() {
        install("One", "Two", "Three");
        // Of five processes, unknown.app is not installed and the app's own process gets no row,
        // leaving three. Importance 100 must give level 5, 300 level 4 and 400 level 3.
        running("p.One:100", "unknown.app:100", "p.Three:300", context.getPackageName() + ":100", "p.Two:400");
        ActivityController<CPUActivity> main = Robolectric.buildActivity(CPUActivity.class).setup();
        main.get().findViewById(R.id.btn_detect_overheating).performClick();
        // The intent the cool button started is launched as the next activity, and the main screen
        // is destroyed once it is taken.
        CleanActivity clean = start(CleanActivity.class, shadowOf(main.get()).getNextStartedActivity());
        main.destroy();

        RecyclerView list = clean.findViewById(R.id.clean_list);
        assertEquals(3, list.getChildCount());
        assertEquals("5", level(list, "One"));
        assertEquals("4", level(list, "Three"));
        assertEquals("3", level(list, "Two"));
        // Rows start checked here, so this click unchecks Two and leaves One and Three to close.
        row(list, "Two").findViewById(R.id.cpu_checkbox).performClick();
        idle();
        // Timestamp taken before the clean click, to bound the times the flow stores.
        long before = System.currentTimeMillis();
        clean.findViewById(R.id.clean_button).performClick();
        idle();
        // Removed rows, slid out or not, leave the list once the animator is done with them.
        assertEquals(0, list.getChildCount());
        assertFalse(list.getItemAnimator().isRunning());

        // Only the last package closed is recorded: with Two unchecked it must be Three.
        assertEquals("p.Three", shadowOf(am).getBackgroundPackage());
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        // Both cool_start and clear_time must be stamped at or after the click; CPUActivityTest
        // writes the same keys directly to reach these states.
        assertTrue(prefs.getLong("cool_start", 0) >= before);
        assertTrue(prefs.getLong("clear_time", 0) >= before);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(CoolResultActivity.class.getName(), result.getComponent().getClassName());
        // The count passed on equals the two apps still checked.
        assertEquals(2, result.getIntExtra("count", 0));
        assertTrue(clean.isFinishing());
    }

    @Test
    public void cleanButtonIsDisabledWhileNothingIsChecked() {
        // An empty process list gives no rows, so the clean button starts disabled.
        running();
        assertFalse(start(CleanActivity.class, null).findViewById(R.id.clean_button).isEnabled());

        install("One");
        running("p.One:100");
        CleanActivity clean = start(CleanActivity.class, null);
        // The single row starts checked; clicking its box leaves nothing checked, and the button
        // must turn disabled.
        View box = ((RecyclerView) clean.findViewById(R.id.clean_list)).getChildAt(0).findViewById(R.id.cpu_checkbox);
        box.performClick();
        assertFalse(clean.findViewById(R.id.clean_button).isEnabled());
    }

    @Test
    public void rowsOffScreenDoNotHoldBackTheResult() {
        // Twenty apps are more than the screen lays out, so fewer than twenty rows exist as views.
        String[] labels = new String[20];
        String[] processes = new String[20];
        for (int i = 0; i < 20; i++) {
            labels[i] = "A" + i;
            processes[i] = "p.A" + i + ":100";
        }
        install(labels);
        running(processes);
        CleanActivity clean = start(CleanActivity.class, null);
        assertTrue(((RecyclerView) clean.findViewById(R.id.clean_list)).getChildCount() < 20);
        clean.findViewById(R.id.clean_button).performClick();
        idle();
        // The count must still be 20, so the result waits on no row's slide-out, including rows
        // never shown.
        assertEquals(20, shadowOf(clean).getNextStartedActivity().getIntExtra("count", 0));
    }

    @Test
    public void resultScreenShowsRecentMessageOrCountAfterAnimation() {
        Intent recent = new Intent(context, CoolResultActivity.class).putExtra("animAction", 99);
        // animAction 99 must show the recently-cooled message right after start and idle.
        assertEquals(context.getString(R.string.cool_result_recently),
                ((TextView) start(CoolResultActivity.class, recent).findViewById(R.id.cool_result_text)).getText().toString());

        Intent counted = new Intent(context, CoolResultActivity.class).putExtra("count", 2);
        // create alone builds the views, so the cooling message is checked before start, resume
        // and visible run the animation.
        ActivityController<CoolResultActivity> result = Robolectric.buildActivity(CoolResultActivity.class, counted).create();
        TextView text = result.get().findViewById(R.id.cool_result_text);
        assertEquals(context.getString(R.string.cool_result_cooling), text.getText().toString());
        result.start().resume().visible();
        idle();
        // After the animation the count fills the message and the cooling image is hidden.
        assertEquals("2 apps closed, the CPU is cooling down.", text.getText().toString());
        assertEquals(View.GONE, result.get().findViewById(R.id.cooling_image).getVisibility());
    }

    private Intent fromShortcut() {
        // MiddleActivity must forward a shortcut1 launch and finish at once; the forwarded intent
        // is returned.
        Intent shortcut = new Intent(context, MiddleActivity.class).putExtra("shortcut", "shortcut1");
        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, shortcut).setup().get();
        assertTrue(middle.isFinishing());
        return shadowOf(middle).getNextStartedActivity();
    }

    @Test
    public void shortcutOpensScanOrRecentResult() {
        assertEquals(CleanActivity.class.getName(), fromShortcut().getComponent().getClassName());
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        // A clear_time 170 s old still counts as recent and opens the result with animAction 99;
        // at 190 s the scan opens again, so the cutoff lies between the two.
        prefs.setLong("clear_time", System.currentTimeMillis() - 170000);
        Intent result = fromShortcut();
        assertEquals(CoolResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(99, result.getIntExtra("animAction", 0));
        prefs.setLong("clear_time", System.currentTimeMillis() - 190000);
        assertEquals(CleanActivity.class.getName(), fromShortcut().getComponent().getClassName());
    }

    @Test
    public void adapterLevelsWarningsAndCheckBox() {
        // Paired with levels below: scores 0 to 5 give level 1, 6 to 11 level 2, 12 to 16 level 3,
        // 17 to 21 level 4 and 22 level 5, each inner boundary tested from both sides.
        int[] scores = {0, 5, 6, 11, 12, 16, 17, 21, 22};
        int[] levels = {1, 1, 2, 2, 3, 3, 4, 4, 5};
        List<CleanItem> items = new ArrayList<>();
        for (int score : scores) {
            CleanItem item = new CleanItem();
            item.score = score;
            items.add(item);
        }
        final List<Boolean> reports = new ArrayList<>();
        MemoryCleanAdapter adapter = new MemoryCleanAdapter(items, context, new MemoryCleanAdapter.CheckedStateListener() {
            @Override
            public void onCheckedChanged(boolean isChanged) {
                reports.add(isChanged);
            }
        });
        // One holder, created with a FrameLayout parent and view type 0, is rebound to every item
        // in turn, as recycling would do.
        MemoryCleanAdapter.CleanViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        for (int i = 0; i < scores.length; i++) {
            adapter.bindItem(holder, i);
            String at = "score " + scores[i];
            assertEquals(at, String.valueOf(levels[i]), holder.levelView.getText().toString());
            assertEquals(at, levels[i], items.get(i).level);
            // The warning icon must be visible for levels 4 and 5 only.
            assertEquals(at, levels[i] >= 4 ? View.VISIBLE : View.GONE,
                    holder.itemView.findViewById(R.id.icon_warning).getVisibility());
        }
        // Binding a zero score stores it back as 1.
        assertEquals(1, items.get(0).score);

        CheckBox box = holder.checkBox;
        // The holder was last bound to item 8, so its box edits that item: each click flips
        // checked and reports the new state, giving true then false.
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(items.get(8).checked);
        adapter.bindItem(holder, 8);
        box.performClick();
        assertFalse(items.get(8).checked);
        adapter.bindItem(holder, 8);
        // Rebinding after the second click must leave the box unchecked, so the box follows the
        // item's flag.
        assertFalse(box.isChecked());
        assertEquals(Arrays.asList(true, false), reports);
        // Rebinding to item 0 must hide the icon again, so binding resets its visibility and does
        // not only set it.
        adapter.bindItem(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.icon_warning).getVisibility());

        final List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // addItems appends after the nine existing items, so the single insert must start at
        // position 9.
        adapter.addItems(Arrays.asList(new CleanItem()));
        assertEquals(Arrays.asList(scores.length), inserted);
    }
}
