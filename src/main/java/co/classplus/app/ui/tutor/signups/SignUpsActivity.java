package co.classplus.app.ui.tutor.signups;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Sign-ups: a plain deep-link target until its own area fills this screen.
 */
public class SignUpsActivity extends BaseActivity {
}
