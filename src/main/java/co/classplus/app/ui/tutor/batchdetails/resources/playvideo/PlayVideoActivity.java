package co.classplus.app.ui.tutor.batchdetails.resources.playvideo;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class PlayVideoActivity extends BaseActivity {
}
