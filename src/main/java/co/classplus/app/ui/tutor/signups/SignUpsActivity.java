package co.classplus.app.ui.tutor.signups;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class SignUpsActivity extends BaseActivity {
}
