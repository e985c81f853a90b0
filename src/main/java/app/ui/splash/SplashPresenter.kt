/*
 * Splash presenter contract: report login state and load org settings.
 */
package app.ui.splash

import app.ui.base.MvpPresenter

interface SplashPresenter<V : SplashView> : MvpPresenter<V> {

    val isUserLoggedIn: Boolean

    fun loadOrgSettings(orgId: Int, orgCode: String)
}
