package co.classplus.app.ui.common.jwplayer;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Video player; a deep-link target that shows its title.
 */
public class JWPlayerActivity extends BaseActivity {
}
