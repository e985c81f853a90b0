/*
 * Contract the splash screen meets: show org settings, open login, and supply the org name and
 * code.
 */
package app.ui.splash

import app.ui.base.MvpView
import co.classplus.app.data.model.splash.OrgSettingsResponse

interface SplashView : MvpView {

    fun showOrgSettings(orgSettings: OrgSettingsResponse.OrgSettings)

    fun openLoginActivity(
        next: Int = 0
    )

    fun getOrgName(): String

    fun getOrgCode(): String

}
