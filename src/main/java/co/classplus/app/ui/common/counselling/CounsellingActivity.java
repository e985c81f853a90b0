package co.classplus.app.ui.common.counselling;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Counselling; a deep-link target that shows its title.
 */
public class CounsellingActivity extends BaseActivity {
}
