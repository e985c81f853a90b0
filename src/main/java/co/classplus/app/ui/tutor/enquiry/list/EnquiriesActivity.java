package co.classplus.app.ui.tutor.enquiry.list;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Enquiries; a deep-link target that shows its title.
 */
public class EnquiriesActivity extends BaseActivity {
}
