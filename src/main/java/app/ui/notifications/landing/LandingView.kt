/*
 * View contract that receives the fetched landing screens as a list to display.
 */
package app.ui.notifications.landing

import app.ui.base.MvpView
import co.classplus.app.data.model.notifications.landing.LandingScreenModel

interface LandingView: MvpView {
    fun showLandingScreens(landingScreens: ArrayList<LandingScreenModel>)
}
