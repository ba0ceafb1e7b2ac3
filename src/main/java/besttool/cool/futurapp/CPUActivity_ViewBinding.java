/*
 * Connects CPUActivity's annotated view and colour fields to its inflated layout. ButterKnife.bind
 * in CPUActivity creates this binding; its constructor assigns every view and resolves the three
 * colours, and unbind clears the views again. The binding keeps its target until unbind and
 * refuses a second unbind.
 */
package besttool.cool.futurapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import besttool.cool.futurapp.ui.CPUPathView;
import besttool.cool.futurapp.ui.MainTitle;
import besttool.cool.futurapp.ui.SettingMenuView;
import besttool.cool.futurapp.ui.widget.WaveLoadingView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CPUActivity_ViewBinding<T extends CPUActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: the quoted field description names the field in the exception raised
   * when an id is missing from the layout or its view has the wrong type. Because this runs inside
   * ButterKnife.bind, every view is set before CPUActivity attaches listeners.
   */
  public CPUActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSettingMenu = Utils.findRequiredViewAsType(source, R.id.setting_menu, "field 'mSettingMenu'", SettingMenuView.class);
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", MainTitle.class);
    target.mTemperature = Utils.findRequiredViewAsType(source, R.id.cpu_temperature, "field 'mTemperature'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mCpuRate = Utils.findRequiredViewAsType(source, R.id.text_cpu_rate, "field 'mCpuRate'", TextView.class);
    target.mMemoryRate = Utils.findRequiredViewAsType(source, R.id.text_memory_rate, "field 'mMemoryRate'", TextView.class);
    target.mProbarCpu = Utils.findRequiredViewAsType(source, R.id.probar_cpu, "field 'mProbarCpu'", WaveLoadingView.class);
    target.mProbarMemory = Utils.findRequiredViewAsType(source, R.id.probar_memory, "field 'mProbarMemory'", WaveLoadingView.class);
    target.mCPUPathView = Utils.findRequiredViewAsType(source, R.id.beizer, "field 'mCPUPathView'", CPUPathView.class);
    target.mSettingWarn = Utils.findRequiredView(source, R.id.setting_warn, "field 'mSettingWarn'");
    target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.btn_detect_overheating, "field 'mClearBtn'", Button.class);
    target.mSettingLockScreen = Utils.findRequiredViewAsType(source, R.id.setting_lock_screen, "field 'mSettingLockScreen'", LinearLayout.class);

    // Colours are resolved through the theme of the view's context, so themed colour resources
    // yield their values for that theme; the results are stored as plain ints in the activity.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.warning_red = Utils.getColor(res, theme, R.color.main_page_warning_red);
    target.white = Utils.getColor(res, theme, R.color.white);
    target.blue = Utils.getColor(res, theme, R.color.main_page_detect_overheating_btn_text_color_blue);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSettingMenu = null;
    target.mMainTitle = null;
    target.mTemperature = null;
    target.mTemperatureText = null;
    target.mCpuRate = null;
    target.mMemoryRate = null;
    target.mProbarCpu = null;
    target.mProbarMemory = null;
    target.mCPUPathView = null;
    target.mSettingWarn = null;
    target.mClearBtn = null;
    target.mSettingLockScreen = null;

    this.target = null;
  }
}
