/*
 * Shows a CPU temperature screen. A background thread blends a CPU sensor reading with the battery
 * temperature from BatteryReceiver, adds a drifting offset, and passes each value to
 * updateTemperature, which posts message 1 to uiHandler. On the main thread, uiHandler formats the
 * value in Celsius or Fahrenheit and switches colours and texts at a 40 degree limit. On the first
 * message and every fourth one after it, it also refreshes the CPU and memory percentages through
 * updateRateDisplay. onCreate binds the views and builds the animators before startMonitor runs,
 * and onDestroy stops the thread through the destroyed flag and an interrupt.
 */
package besttool.cool.futurapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import besttool.cool.futurapp.service.ControlService;
import besttool.cool.futurapp.ui.CPUPathView;
import besttool.cool.futurapp.ui.CleanActivity;
import besttool.cool.futurapp.ui.CoolResultActivity;
import besttool.cool.futurapp.ui.HelpWeb;
import besttool.cool.futurapp.ui.LockerActivity;
import besttool.cool.futurapp.ui.MainTitle;
import besttool.cool.futurapp.ui.MiddleActivity;
import besttool.cool.futurapp.ui.SettingMenuView;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.ui.widget.WaveLoadingView;
import besttool.cool.futurapp.utils.Analytics;
import besttool.cool.futurapp.utils.DeviceUtils;
import besttool.cool.futurapp.utils.PreferenceHelper;
import besttool.cool.futurapp.utils.SafeClickListener;
import besttool.cool.futurapp.utils.temperature.CpuTemperatureReader;
import besttool.cool.futurapp.event.MainEvent;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivik.dialog.ad.dialog.AntivirusAdUnits;
import com.obvivik.dialog.ad.dialog.AntivirusDialogAd;
import com.obvivik.dialog.ad.dialog.AntivirusExitAdDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CPUActivity extends Activity  implements  ControlService.CoolingCallback {

    @BindView(R.id.setting_menu)
    SettingMenuView mSettingMenu;
    @BindView(R.id.main_title)
    MainTitle mMainTitle;
    @BindView(R.id.cpu_temperature)
    TextView mTemperature;
    @BindView(R.id.temperature_text)
    TextView mTemperatureText;
    @BindView(R.id.text_cpu_rate)
    TextView mCpuRate;
    @BindView(R.id.text_memory_rate)
    TextView mMemoryRate;
    @BindView(R.id.probar_cpu)
    WaveLoadingView mProbarCpu;
    @BindView(R.id.probar_memory)
    WaveLoadingView mProbarMemory;

    @BindView(R.id.beizer)
    CPUPathView mCPUPathView;

    @BindView(R.id.setting_warn)
    View mSettingWarn;

    @BindView(R.id.btn_detect_overheating)
    Button mClearBtn;

    @BindView(R.id.setting_lock_screen)
    LinearLayout mSettingLockScreen;
    /**
     * Recomputed from the "temperature_unit" preference on every handler message; true means
     * values are shown in Fahrenheit.
     */
    private boolean useFahrenheit;

    /**
     * Created once in setupAnimators and later retargeted with setIntValues, so the views keep one
     * listener each.
     */
    private ValueAnimator cpuAnimator, memoryAnimator;
    /**
     * Written by the monitor thread through updateTemperature and read on the main thread by
     * uiHandler; cpuRate is a fraction where 1 means 100 percent.
     */
    private float cpuRate, temperature;

    CpuTemperatureReader temperatureReader;
    private PreferenceHelper prefs;
    private BatteryReceiver batteryReceiver;
    private Runnable monitorTask;

    @BindColor(R.color.main_page_warning_red) int warning_red;
    @BindColor(R.color.white) int white;
    @BindColor(R.color.main_page_detect_overheating_btn_text_color_blue) int blue;
    /**
     * Created once in startMonitor; its own loop checks isInterrupted on this field.
     */
    Thread thread;
    /**
     * Set in onDestroy and checked at the top of every loop iteration, so a reading in progress
     * finishes before the thread stops.
     */
    private boolean destroyed;

    /**
     * Must run before the first back press, because showDialogBackPressed uses exitDialog without
     * a null check; onCreate calls it last.
     */
    protected void initDialogAds() {

        exitDialog = new AntivirusExitAdDialog(this);
        exitDialog.setExitListener(new CPUActivityExitListener(this));
    }

    @Override
    public void onBackPressed() {
        showDialogBackPressed();
    }

    private AntivirusExitAdDialog exitDialog;

    public void showDialogBackPressed() {
        exitDialog.show();
    }

    /**
     * The ad is shown only when AntivirusAdUnits.shouldShowAd allows it on this resume.
     */
    protected void showDialogAfterResume() {
        if (AntivirusAdUnits.shouldShowAd(this)) {
            AntivirusDialogAd.showAd(this);
        }
    }

    /**
     * With "setting_screen" false, the lock screen entry replaces the warning; the default of true
     * shows the warning.
     */
    private void refreshSettingWarning() {
        if (!prefs.getBoolean("setting_screen", true)) {
            mSettingWarn.setVisibility(View.GONE);
            mSettingLockScreen.setVisibility(View.VISIBLE);
        } else {
            mSettingWarn.setVisibility(View.VISIBLE);
            mSettingLockScreen.setVisibility(View.GONE);
        }
    }


    /**
     * Both animators first run from 0 to the starting values 34 and 60 over 500 ms with a linear
     * curve; updateRateDisplay later replaces these ranges.
     */
    private void setupAnimators() {
        cpuAnimator = ValueAnimator.ofInt(0, lastCpuRate);
        cpuAnimator.setInterpolator(new LinearInterpolator());
        cpuAnimator.setDuration(500);
        cpuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                mCpuRate.setText(animatedValue + "%");
            }
        });

        memoryAnimator = ValueAnimator.ofInt(0, memoryRate);
        memoryAnimator.setInterpolator(new LinearInterpolator());
        memoryAnimator.setDuration(500);
        memoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                mMemoryRate.setText(animatedValue + "%");
            }
        });
    }

    /**
     * Starts at 3 so that the very first handler message already refreshes the rates.
     */
    int sampleCount = 3;
    /**
     * Whole percent last shown for CPU, used as the start of the next CPU text animation.
     */
    private int lastCpuRate = 34;
    private int memoryRate = 60;

    /**
     * Example: cpuRate 0.347 gives cpu_rate 34, so the text animates from the previous percent to
     * 34% and the wave bar moves to 0.347.
     */
    private void updateRateDisplay() {
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        df.setGroupingUsed(false);
        df.setMaximumFractionDigits(0);
        df.setMinimumFractionDigits(0);
        int cpu_rate = (int) (cpuRate * 100);
        cpuAnimator.setIntValues(lastCpuRate, cpu_rate);
        cpuAnimator.start();
        mProbarCpu.animateTo(cpuRate, 300L);
        lastCpuRate = cpu_rate;

        // If getMemoryUsage throws, usage is taken as 0 for this refresh.
        float memoryUsage = 0;
        try {
            memoryUsage = DeviceUtils.getMemoryUsage(CPUActivity.this);
        } catch (Exception e) {

        }

        // The memory text animation restarts only when the whole-percent value changes, e.g. 61.8
        // after 61.2 both give 61 and start nothing, while the bar below is animated every time.
        if (lastMemoryRate != (int) memoryUsage) {
            lastMemoryRate = (int) memoryUsage;
            memoryAnimator.setIntValues(memoryRate, (int) memoryUsage);
            memoryAnimator.start();
        }
        // The usage is a percent, so it is divided by 100 to give the bar the same fraction scale
        // as CPU.
        mProbarMemory.animateTo(memoryUsage / 100, 300L);
        memoryRate = (int) memoryUsage;
    }

    /**
     * Starts at 0 and holds the last whole memory percent that started a text animation.
     */
    private int lastMemoryRate;

    /**
     * Reuses an existing reader and thread, so repeated calls do not create a second loop.
     */
    private void startMonitor() {
        if (temperatureReader == null) {
            temperatureReader = new CpuTemperatureReader(this);
        }
        if (thread == null) {
            monitorTask = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (destroyed || thread.isInterrupted())
                            break;
                        try {
                            // The reading is taken first; any exception from it ends the thread
                            // through the catch below.
                            double temperature = temperatureReader.readTemperature();
                            if (!PreferenceHelper.getInstance(CPUActivity.this).getBoolean("temperature_exception", false)) {
                                // Blends 30 percent sensor with 70 percent battery, e.g. sensor 50
                                // and battery 30 give 15 + 21 = 36.
                                simulatedTemperature = (float) ((temperature * 0.3) + batteryTemperature * 0.7);
                            }
                            else {
                                simulatedTemperature = batteryTemperature + random.nextInt(1);
                            }
                            // A new direction is chosen each time the countdown runs out, i.e.
                            // once every ten samples.
                            if(coolingCountdown<=0){
                                long cool_start = PreferenceHelper.getInstance(CPUActivity.this).getLong("cool_start", 0L);
                                // Seconds since "cool_start"; e.g. 12 seconds gives startLeftDelay
                                // 18, which forces DECREASE for the first 30 seconds after a cool
                                // start. The default of 0 makes the gap huge, so the direction is
                                // random.
                                long timePassed = (System.currentTimeMillis() - cool_start)/1000;
                                long startLeftDelay = 30-timePassed;
                                if(startLeftDelay>0){
                                    coolState = CoolState.DECREASE;
                                }else {
                                    if(random.nextBoolean()){
                                        coolState = CoolState.DECREASE;
                                    }else {
                                        coolState = CoolState.INCREASE;
                                    }
                                }
                                coolingCountdown = 10;
                            }
                            // The offset 0.3*(10-coolingCountdown) grows 0, 0.3, 0.6 up to 2.7
                            // across the ten samples of one cycle, then restarts at 0 with the
                            // next cycle.
                            if(coolState==CoolState.DECREASE){
                                simulatedTemperature -= 0.3*(10-coolingCountdown);
                            }else {
                                simulatedTemperature += 0.3*(10-coolingCountdown);
                            }
                            coolingCountdown--;
                            cpuRate = DeviceUtils.getCpuUsage();
                            // Rounds to one decimal, e.g. 36.27 becomes 36.3.
                            simulatedTemperature = Math.round(simulatedTemperature*10)/10f;
                            updateTemperature(simulatedTemperature, cpuRate);
                        } catch (Exception e) {
                            Log.d("CPUActivity", "run: 捕获到异常1");
                            break;
                        }
                    }
                }
            };
            thread = new Thread(monitorTask);
        }
        try {
            thread.start();
        } catch (Exception e) {

        }
    }

    private Random random = new Random();
    private float simulatedTemperature;

    /**
     * The loop assigns only INCREASE and DECREASE; START is the value before the first cycle.
     */
    enum CoolState {
        STOP, START, INCREASE, DECREASE, INSPECT
    }

    private CoolState coolState = CoolState.START;
    /**
     * Whole degrees Celsius, written by BatteryReceiver on the main thread and read by the monitor
     * thread; it stays 0 until the first battery broadcast arrives.
     */
    private int batteryTemperature;
    /**
     * Starting at 0 makes the first loop iteration choose a direction.
     */
    private int coolingCountdown =0;

    void openLocker() {
        startActivity(new Intent(CPUActivity.this, LockerActivity.class));
    }

    /**
     * The 40 degree warning limit expressed in the unit currently displayed.
     */
    private float warningThreshold;

    @Override
    public void updateTemperature(float rawTemperature, float rate) {
        this.cpuRate = rate;
        this.temperature = rawTemperature;
        uiHandler.sendEmptyMessage(1);
    }

    private float displayTemperature;

    /**
     * A Handler built with no looper argument is bound to the looper of the thread that constructs
     * the activity, which is the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The default of true means Celsius, so only an explicit false switches to
                    // Fahrenheit.
                    useFahrenheit = PreferenceHelper.getInstance(CPUActivity.this).getBoolean("temperature_unit", true) ? false : true;
                    displayTemperature = mCPUPathView.computeTemperature(temperature, useFahrenheit);
                    Spannable content = null;
                    if (useFahrenheit) {
                        // The 40 degree limit is converted with the same helper as the value, so
                        // both are compared in the displayed unit, rounded to one decimal.
                        warningThreshold = DeviceUtils.toFahrenheit(40.0F);
                        displayTemperature = Math.round(DeviceUtils.toFahrenheit(displayTemperature) * 10) / 10f;
                        content = new SpannableString(displayTemperature + "˚F");


                    } else {
                        warningThreshold = 40;
                        content = new SpannableString(displayTemperature + "˚c");
                    }
                    // The comparison is strict, so exactly 40.0 in Celsius still counts as normal.
                    if (displayTemperature > warningThreshold) {
                        mTemperature.setTextColor(warning_red);
                        mTemperatureText.setTextColor(warning_red);
                        mTemperatureText.setText(R.string.cpu_main_unnormal_des);
                        mClearBtn.setText(R.string.cpu_cool_down_button_msg);
                        mClearBtn.setTextColor(warning_red);
                    } else {
                        mTemperature.setTextColor(white);
                        mTemperatureText.setTextColor(white);
                        mTemperatureText.setText(R.string.cpu_main_normal_des);
                        mClearBtn.setText(R.string.main_page_detect_overheating_btn);
                        mClearBtn.setTextColor(white);
                    }
                    // The unit suffix is always two characters, so e.g. "36.3˚c" gets the large
                    // style on "36.3" and the small style on "˚c".
                    content.setSpan(new TextAppearanceSpan(CPUActivity.this, R.style.temperature_text), 0, content.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new TextAppearanceSpan(CPUActivity.this, R.style.temperature_text_small), content.length() - 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTemperature.setText(content);
                    // Trace from the initial 3: refresh and reset to 0, then 1, 2, 3, then refresh
                    // again, so rates update on every fourth message.
                    if (sampleCount > 2) {
                        updateRateDisplay();
                        sampleCount = 0;
                    } else {
                        sampleCount++;
                    }
                    break;
            }
        }
    };

    private ControlService controlService;

    /**
     * 1000*60*3 is 180000 ms; if more than three minutes have passed since "clear_time", including
     * the default 0 on first use, the cleaning screen opens with the current temperature,
     * otherwise the result screen.
     */
    void showCleanOrResult(){
        long lastCleanTime = prefs.getLong("clear_time", 0L);
        if(System.currentTimeMillis() - lastCleanTime>1000*60*3){
            Intent intent = new Intent(CPUActivity.this, CleanActivity.class);
            intent.putExtra("temperature", temperature);
            startActivity(intent);
        }else {
            Intent cool = new Intent(this, CoolResultActivity.class);
            cool.putExtra("animAction", 99);
            startActivity(cool);
        }
    }

    /**
     * Registered for screen off and battery changed; only the battery action is handled.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    Bundle extras = intent.getExtras();
                    // The battery extra is in tenths of a degree Celsius, so integer division
                    // turns 312 into 31.
                    batteryTemperature = (int) extras.get("temperature")/10;
                    break;
                default:
                    break;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ControlService.LocalBinder binder = (ControlService.LocalBinder) service;
            controlService = binder.getService();
            controlService.setCallback(CPUActivity.this);
            controlService.startMonitoring();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("CPUActivity", "onServiceDisconnected: ");
            controlService.setCallback(null);
            controlService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("CPUActivity", "onCreate: ");
        // Paired with the unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        Analytics.logEvent("main_screen_visit");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);
        ButterKnife.bind(this);
        prefs = PreferenceHelper.getInstance(this);
        useFahrenheit = !prefs.getBoolean("temperature_unit", false);
        mMainTitle.setRightButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                mSettingMenu.setVisibility(View.VISIBLE);
            }
        });


        setupAnimators();
        ControlService.startService(this);
        mClearBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showCleanOrResult();
            }
        });

        mSettingLockScreen.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                openLocker();
            }
        });
        mSettingWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CPUActivity.this, HelpWeb.class);
                startActivity(intent);
            }
        });
        // The shortcut request is sent once per new versionCode: the stored "version_key" defaults
        // to 0, so the first launch always qualifies. The new code is saved only after the
        // broadcast, so an exception leaves it unsaved and the request is retried on the next
        // launch.
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int lastVersionCode = preferences.getInt("version_key", 0);
            if (currentVersion > lastVersionCode) {
                Log.d("CPUActivity", "onCreate: currentVersion" + currentVersion);
                Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                String title = getResources().getString(R.string.shortcut_name);
                Intent myIntent = new Intent(this, MiddleActivity.class);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                shortcutIntent.putExtra("duplicate", false); //设置是否重复创建

                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_shortcut));
                myIntent.putExtra("shortcut", "shortcut1");
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
                sendBroadcast(shortcutIntent);
                preferences.edit().putInt("version_key", currentVersion).commit();
            }
        } catch (Exception e) {
            Log.d("CPUActivity", "onCreate: currentVersion");
        }
        // Battery changed is a sticky broadcast, so registering delivers the current battery state
        // right away.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver,intentFilter);
        // Started after the receiver is registered so the battery temperature can be filled in
        // early.
        startMonitor();
        initDialogAds();
    }

    @Override
    protected void onDestroy() {
        Log.d("CPUActivity", "onDestroy: ");
        if (mCPUPathView != null) {
            mCPUPathView.release();
        }
        try {
            if (thread != null) {
                destroyed= true;
                thread.interrupt();
            }
        } catch (Exception e) {

        }
        EventBus.getDefault().unregister(this);
        if (batteryReceiver!=null){
            unregisterReceiver(batteryReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("CPUActivity", "onPause: ");
        // Set on every pause, not only the first one.
        PreferenceHelper.getInstance(this).setBoolean("once_install", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCPUPathView != null) {
            mCPUPathView.resume();
        }
        Log.d("CPUActivity", "onResume: ");
        // Run on every resume so the warning or the lock screen entry matches the current
        // preference.
        refreshSettingWarning();
        showDialogAfterResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendEventBus(MainEvent result) {

    }
}
