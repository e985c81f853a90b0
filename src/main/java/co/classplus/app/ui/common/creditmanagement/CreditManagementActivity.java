package co.classplus.app.ui.common.creditmanagement;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Credits; a deep-link target that shows its title.
 */
public class CreditManagementActivity extends BaseActivity {
}
