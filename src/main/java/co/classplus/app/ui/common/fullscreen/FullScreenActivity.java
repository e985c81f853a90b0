package co.classplus.app.ui.common.fullscreen;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class FullScreenActivity extends BaseActivity {
}
