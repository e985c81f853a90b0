package co.classplus.app.ui.common.notifications.create;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class CreateNotificationsActivity extends BaseActivity {
}
