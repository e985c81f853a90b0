package co.classplus.app.ui.tutor.feemanagement;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Payments; a deep-link target that shows its title.
 */
public class PaymentsActivity extends BaseActivity {
}
