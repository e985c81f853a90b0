package co.classplus.app.ui.tutor.enquiry.list;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class EnquiriesActivity extends BaseActivity {
}
