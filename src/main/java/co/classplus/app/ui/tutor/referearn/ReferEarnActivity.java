package co.classplus.app.ui.tutor.referearn;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Refer and earn: a plain deep-link target until its own area fills this screen.
 */
public class ReferEarnActivity extends BaseActivity {
}
