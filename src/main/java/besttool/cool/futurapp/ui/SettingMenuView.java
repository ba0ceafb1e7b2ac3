/*
 * Overlay menu built in code from parallel arrays of ids and title strings, with each row inflated
 * as a RippleView into menu_area. Picking a row hides the menu, remembers that row and dispatches
 * on its tag to settings, share, feedback email, the rating dialog or shortcut creation. A touch
 * that reaches the overlay itself only hides it. The view registers on EventBus when built and, on
 * RedPointEvent, hides the last chosen row's dot and clears "red_point_once".
 */
package besttool.cool.futurapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.dialog.RateDialog;
import besttool.cool.futurapp.event.MainEvent;
import besttool.cool.futurapp.event.RedPointEvent;
import besttool.cool.futurapp.share.ShareDialog;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.Analytics;
import besttool.cool.futurapp.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingMenuView extends FrameLayout {
    private LinearLayout menuArea;

    /**
     * menuIds and menuTitles are parallel, so index i gives row i its tag and title. Both arrays
     * must keep the same length and order, and each id must match a case in menuClickListener.
     */
    private int[] menuIds = {1, 2, 3, 4, 5};
    private int[] menuTitles = {
            R.string.settings_page_title,
            R.string.menu_share,
            R.string.menu_feedback,
            R.string.rate_us,
            R.string.add_shortcut};
    /**
     * Stays null until a row is clicked, but redPointEventBus dereferences it without a check.
     */
    private View lastClickedItem = null;

    public SettingMenuView(Context context) {
        super(context);
        initMenu(context);
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMenu(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SettingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMenu(context);
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.show();
    }

    private RippleView.OnRippleClickListener menuClickListener = new RippleView.OnRippleClickListener() {
        @Override
        public void onRippleComplete(RippleView view) {
            // The tag is the Integer set in initMenu, so this cast unboxes it into the switch
            // value.
            int itemId = (int) view.getTag();

            // The menu is hidden before dispatch, so it disappears whatever action follows.
            setVisibility(GONE);
            lastClickedItem = view;
            switch (itemId) {
                case 1:
                    openSettings();
                    break;
                case 2:
                    Analytics.logEvent("setting", "setting_share");
                    // Besides the dialog, a MainEvent is posted so other subscribers learn the
                    // share item was chosen.
                    EventBus.getDefault().post(new MainEvent("setting_share"));
                    showShareDialog();
                    break;
                case 3:
                    Analytics.logEvent("setting", "setting_feedback");
                    sendFeedbackEmail();
                    break;
                case 4:
                    Analytics.logEvent("setting", "setting_rate_us");
                    RateDialog rateDialog = new RateDialog(getContext());
                    rateDialog.show();
                    break;
                case 5:
                    try {
                        // Asks the launcher to add a home screen shortcut to MiddleActivity. Any
                        // failure is ignored.
                        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        String shortcutName = getResources().getString(R.string.shortcut_name);
                        Intent scanIntent = new Intent(getContext(), MiddleActivity.class);
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_shortcut));
                        scanIntent.putExtra("shortcut", "shortcut1");
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, scanIntent);
                        getContext().sendBroadcast(shortcutIntent);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    private void initMenu(Context context) {
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.setting_menu_view, this);
        menuArea = (LinearLayout) findViewById(R.id.menu_area);
        // Inflating each row with menuArea as root appends it, so the last child is the row just
        // added. Each row's root must be a RippleView with a TextView at child 0 and an ImageView
        // at child 1.
        for (int i = 0; i < menuIds.length; i++) {
            LayoutInflater.from(context).inflate(R.layout.setting_menu_item_view, menuArea);
            View menuItem = menuArea.getChildAt(menuArea.getChildCount() - 1);
            menuItem.setTag(menuIds[i]);
            ((RippleView) menuItem).setOnRippleCompleteListener(menuClickListener);
            TextView tv = ((TextView) ((ViewGroup) menuItem).getChildAt(0));
            tv.setText(menuTitles[i]);
            // Only index 1, the share row with id 2, can show its dot, and only while
            // "red_point_once" is true (default true).
            if (i == 1 && PreferenceHelper.getInstance(getContext()).getBoolean("red_point_once", true))
                ((ImageView) (((ViewGroup) menuItem).getChildAt(1))).setVisibility(VISIBLE);
        }
    }

    private void openSettings() {
        Context context = getContext();
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Builds an ACTION_SENDTO mailto intent whose subject carries a fixed version 1, the SDK level
     * and the device model, then opens a chooser. Any exception is swallowed.
     */
    private void sendFeedbackEmail() {
        Context context = getContext();
        try {
            final String email = "feedback@mail.example";
            String[] recipients = {email};
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Feedback for Super GPU -Phone Cooler (Version:" +
                            1 + ",sdk:" + Build.VERSION.SDK_INT +
                            ",Phone model:" + Build.MODEL + ")");

            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.feedback));
            context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_context)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the menu and consumes every touch that the rows do not handle.
        setVisibility(GONE);
        return true;
    }

    /**
     * Hides the red_point view inside whichever row was clicked last, then stores false in
     * "red_point_once". Rows built later then keep the share dot hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPointEventBus(RedPointEvent event) {
        Log.d("SettingMenuView", "redPointEventBus: ");
        lastClickedItem.findViewById(R.id.red_point).setVisibility(INVISIBLE);
        PreferenceHelper.getInstance(getContext()).setBoolean("red_point_once", false);
    }
}
