/*
 * Custom title bar that inflates main_title into itself, fills the title text and left and right
 * icons from XML attributes, and exposes icon and listener setters for two ripple buttons. While
 * being built it registers with the default EventBus, hides its red dot when a RedPointEvent
 * arrives, and unregisters when detached from the window. It also sets up TriggerAdsManager and
 * binds a view looked up by the resource name "search_plate" so that a tap shows an interstitial.
 * Each time its window becomes visible, it makes that view's visibility follow ad load results.
 */
package besttool.cool.futurapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.TriggerAdsManager;
import besttool.cool.futurapp.event.RedPointEvent;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.PreferenceHelper;

import com.google.android.gms.ads.AdListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTitle extends RelativeLayout {
    private String title;
    private Drawable leftIconDrawable;
    private Drawable rightIconDrawable;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RippleView leftButton;
    private RippleView rightButton;
    private TextView titleText;
    private ImageView redPoint;
    /**
     * Runs at the end of readAttributes, after inflation, so views inside the inflated layout can
     * be found. Ids are resolved by name at runtime, and the null check skips wiring when nothing
     * is found.
     */
    private void initAds(Context context) {
        TriggerAdsManager.set(context);
        View searchPlateView = findViewById(getResources().getIdentifier("search_plate", "id", getContext().getPackageName()));
        if (searchPlateView != null) {
            searchPlateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On each tap the view is looked up again and hidden, then the shared manager
                    // is asked to show an interstitial.
                    View searchPlate = findViewById(getResources().getIdentifier("search_plate", "id", getContext().getPackageName()));
                    if (searchPlate != null) {
                        searchPlate.setVisibility(View.INVISIBLE);
                    }
                    TriggerAdsManager.get().showInterstitial();
                }
            });
        }
        initGifAdsImage();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            TriggerAdsManager.get().setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    View searchPlate = findViewById(getResources().getIdentifier("search_plate", "id", getContext().getPackageName()));
                    if (searchPlate != null) {
                        searchPlate.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    View searchPlate = findViewById(getResources().getIdentifier("search_plate", "id", getContext().getPackageName()));
                    if (searchPlate != null) {
                        searchPlate.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Starts the frame animation only when the "search_src_text" view exists and its background is
     * an AnimationDrawable. A missing view or any other background is left alone.
     */
    public void initGifAdsImage() {
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("search_src_text", "id",
                getContext().getPackageName()));
        if (imageView != null) {
            Drawable drawable = imageView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }


    /**
     * This constructor skips readAttributes, so nothing is inflated, every child field stays null
     * and no EventBus registration happens. The setters and updateRedPointVisibility need the XML
     * constructors.
     */
    public MainTitle(Context context) {
        super(context);
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    /**
     * Does all setup for the two XML constructors. The EventBus registration made here is paired
     * with the unregister in onDetachedFromWindow.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        EventBus.getDefault().register(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTitle);
        // The styleable entries are read by index as written: 0 is the title, 2 the left icon and
        // 1 the right icon. recycle() must come after the last read.
        title = a.getString(0);
        leftIconDrawable = a.getDrawable(2);
        rightIconDrawable = a.getDrawable(1);
        a.recycle();
        // Inflating with this view as root adds main_title as children, so the findViewById calls
        // below search that layout.
        inflate(getContext(), R.layout.main_title, this);
        leftIcon = (ImageView) findViewById(R.id.main_title_left_icon);
        rightIcon = (ImageView) findViewById(R.id.main_title_right_icon);
        leftButton = (RippleView) findViewById(R.id.main_title_left_button);
        rightButton = (RippleView) findViewById(R.id.main_title_right_button);
        titleText = (TextView) findViewById(R.id.main_title_text);
        redPoint = (ImageView) findViewById(R.id.red_point);

        // A null or empty title leaves whatever text the layout itself sets.
        if (title != null && !title.equals("")) {
            titleText.setText(title);
        }
        // An icon given in XML also makes its button visible, through the same setters callers
        // use.
        if (rightIconDrawable != null) {
            setRightButtonIcon(rightIconDrawable);
        }
        if (leftIconDrawable != null) {
            setLeftButtonIcon(leftIconDrawable);
        }

        updateRedPointVisibility();
        initAds(context);

    }

    /**
     * The dot shows while "red_point_once" is true, which defaults to true on a fresh install, or
     * while "red_point_twice" is true (default false). It is GONE only when once is false and
     * twice is false.
     */
    public void updateRedPointVisibility() {
        if (PreferenceHelper.getInstance(getContext()).getBoolean("red_point_once", true) ||
                PreferenceHelper.getInstance(getContext()).getBoolean("red_point_twice", false))
            redPoint.setVisibility(VISIBLE);
        else
            redPoint.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this call a re-attached title is not registered again, so it no longer receives
        // RedPointEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("MainTitle", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    /**
     * Delivered on the main thread, so the view can be touched directly. The dot is hidden without
     * checking any preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPointEventBus(RedPointEvent event) {
        Log.d("MainTitle", "redPointEventBus: ");
        redPoint.setVisibility(GONE);
    }

    /**
     * Giving a button an icon is what makes it visible; setting its listener alone does not.
     */
    public void setLeftButtonIcon(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonOnclickListener(RippleView.OnRippleClickListener listener) {
        leftButton.setOnRippleCompleteListener(listener);
    }

    public void setRightButtonIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonOnclickListener(RippleView.OnRippleClickListener listener) {
        rightButton.setOnRippleCompleteListener(listener);
    }
}
