package co.classplus.app.ui.common.videostore.batchdetail;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class ContentActivity extends BaseActivity {
}
