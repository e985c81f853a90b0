package co.classplus.app.ui.common.videostore.batchdetail;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Course content; a deep-link target that shows its title.
 */
public class ContentActivity extends BaseActivity {
}
