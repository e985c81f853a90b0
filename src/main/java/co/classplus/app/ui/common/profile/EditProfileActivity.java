package co.classplus.app.ui.common.profile;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Edit profile; a deep-link target that shows its title.
 */
public class EditProfileActivity extends BaseActivity {
}
