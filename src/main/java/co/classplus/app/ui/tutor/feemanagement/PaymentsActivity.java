package co.classplus.app.ui.tutor.feemanagement;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class PaymentsActivity extends BaseActivity {
}
