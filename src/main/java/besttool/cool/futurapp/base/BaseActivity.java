package besttool.cool.futurapp.base;

import android.app.Activity;

/**
 * Plain Activity base of the settings screens.
 */
public class BaseActivity extends Activity {
}
