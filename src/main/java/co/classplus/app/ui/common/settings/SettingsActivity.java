package co.classplus.app.ui.common.settings;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Settings; a deep-link target that shows its title.
 */
public class SettingsActivity extends BaseActivity {
}
