package co.classplus.app.ui.student.cms.web;

import co.classplus.app.ui.base.BaseActivity;

/**
 * A navigation target of the deep links; it shows its title.
 */
public class CMSWebviewActivity extends BaseActivity {
}
