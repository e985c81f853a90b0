package co.classplus.app.ui.common.aboutus;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Web page; a deep-link target that shows its title.
 */
public class CommonWebViewActivity extends BaseActivity {
}
