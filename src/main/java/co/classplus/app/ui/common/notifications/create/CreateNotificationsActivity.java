package co.classplus.app.ui.common.notifications.create;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Create notification: a plain deep-link target until its own area fills this screen.
 */
public class CreateNotificationsActivity extends BaseActivity {
}
