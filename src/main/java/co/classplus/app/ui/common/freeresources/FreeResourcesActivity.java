package co.classplus.app.ui.common.freeresources;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Free resources; a deep-link target that shows its title.
 */
public class FreeResourcesActivity extends BaseActivity {
}
