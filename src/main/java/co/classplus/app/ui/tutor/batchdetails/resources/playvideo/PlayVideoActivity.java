package co.classplus.app.ui.tutor.batchdetails.resources.playvideo;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Play video; a deep-link target that shows its title.
 */
public class PlayVideoActivity extends BaseActivity {
}
