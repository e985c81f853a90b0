package co.classplus.app.ui.common.fullscreen;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Full screen; a deep-link target that shows its title.
 */
public class FullScreenActivity extends BaseActivity {
}
