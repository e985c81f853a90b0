package co.classplus.app.ui.common.videostore.batchdetail;

import co.classplus.app.ui.base.BaseActivity;

/**
 * An online batch's detail; a navigation target that shows its title.
 */
public class OnlineBatchDetailActivity extends BaseActivity {
}
