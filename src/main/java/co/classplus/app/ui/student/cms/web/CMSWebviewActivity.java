package co.classplus.app.ui.student.cms.web;

import co.classplus.app.ui.base.BaseActivity;

/**
 * Test; a deep-link target that shows its title.
 */
public class CMSWebviewActivity extends BaseActivity {
}
