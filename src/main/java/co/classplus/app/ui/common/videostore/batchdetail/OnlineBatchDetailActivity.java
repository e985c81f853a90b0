package co.classplus.app.ui.common.videostore.batchdetail;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Course: a plain deep-link target until its own area fills this screen.
 */
public class OnlineBatchDetailActivity extends BaseActivity {
}
