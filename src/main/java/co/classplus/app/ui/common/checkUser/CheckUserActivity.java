package co.classplus.app.ui.common.checkUser;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Login and home; a navigation target that shows its title.
 */
public class CheckUserActivity extends BaseActivity {
}
