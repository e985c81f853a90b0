/*
 * The launch screen. It asks the presenter for the org settings, using the org id and code from
 * resources. When the settings arrive they are saved first, so later screens can read them. A
 * logged-in user then goes to CheckUserActivity; otherwise the login path runs through a runnable
 * posted to the decor view.
 */
package co.classplus.app.ui.common.splash

import android.content.Intent
import android.os.Bundle
import app.ui.splash.OpenLoginRunnable
import app.ui.splash.SplashView
import app.ui.splash.presenter.SplashPresenterImpl
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.checkUser.CheckUserActivity
import co.nedstark.ede.R

/**
 * The launcher: loads the org settings (at least 1.5 s), saves them, then opens the home screen
 * when logged in and login otherwise. A failed load opens login.
 */
class KSplashActivity : BaseActivity(), SplashView {

    lateinit var presenter: SplashPresenterImpl<SplashView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        activityComponent.inject(this)
        presenter.attachView(this)
        presenter.loadOrgSettings(resources.getInteger(R.integer.org_id), getOrgCode())
    }

    override fun showOrgSettings(orgSettings: OrgSettingsResponse.OrgSettings) {
        presenter.dataManager.saveOrgSettings(orgSettings)
        if (presenter.isUserLoggedIn) {
            startActivity(Intent(this, CheckUserActivity::class.java))
            // Finishing stops back navigation from returning to the splash.
            finish()
        } else {
            window.decorView.post(OpenLoginRunnable(this))
        }
    }

    override fun openLoginActivity(next: Int) {
        // The next argument is not read; this path also opens CheckUserActivity and finishes.
        startActivity(Intent(this, CheckUserActivity::class.java))
        finish()
    }

    override fun getOrgName(): String = getString(R.string.org_name)

    override fun getOrgCode(): String = getString(R.string.org_code)

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
