package co.classplus.app.ui.common.creditmanagement;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class CreditManagementActivity extends BaseActivity {
}
